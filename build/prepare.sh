#!/bin/bash
# Build step (generate-sources): unpacks the AARs that Maven copied to target/aar, puts their classes
# where kotlinc, javac and surefire see them, links the app's and the AARs' res with Debian's aapt
# (R.java for every R package, and the resources apk that Robolectric reads), copies the sources
# that are in the build (all of src/main/java but those listed in build/not-in-build.txt, plus the
# library stand-ins in stubs/lib), and lays out the server stand-in's hosts file and certificates.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGES=me.goldze.mvvmhabit:com.example.picturedrag:com.renvezo.module_login

mkdir -p $T/classes $T/aar-x $T/generated-sources/r $T/test-classes/com/android/tools $T/stub
res_args=()
extra=$APP_PACKAGES
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-x/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qq -o "$dir/classes.jar" -d $T/classes
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qq -o "$jar" -d $T/classes; done
    if [ -d "$dir/res" ]; then
      # aapt v1 rejects some of the AARs' res as shipped: rewrite those forms in the unpacked copy.
      find "$dir/res" -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
        s{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
        s{<macro\b[^>]*>.*?</macro>}{}gs;
        s{<attr\b[^>]*?name="(android:[^"]+)"[^>/]*/>}{<attr name="$1"/>}g;
        s{<attr\b[^>]*?name="(android:[^"]+)"[^>/]*>.*?</attr>}{<attr name="$1"/>}gs;
        s{<dimen name="[^"]+">[^<]*%</dimen>}{}g;
        s{"\@id/}{"\@+id/}g;'
    fi
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  pkg=$(perl -ne 'print $1 if /package="([^"]+)"/' "$dir/AndroidManifest.xml")
  [ -n "$pkg" ] && extra="$extra:$pkg"
done

rm -rf $T/generated-sources/r/*
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  -I $FRAMEWORK --extra-packages "$extra" \
  -J $T/generated-sources/r -F $T/resources.ap_

# The sources in the build: src/main/java less the list, and the library stand-ins.
rm -rf $T/main-src && mkdir -p $T/main-src
grep -v '^\s*#' build/not-in-build.txt | grep -v '^\s*$' | sed 's|^src/main/java/||' > $T/not-in-build.lst || true
cp -r src/main/java/. $T/main-src/
(cd $T/main-src && xargs -r rm -f < ../not-in-build.lst)
[ -d stubs/lib ] && cp -r stubs/lib/. $T/main-src/

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.renvezo.dietitian
EOF

# The server stand-in: the app's host names point at this machine, with a certificate for them.
hosts=$(grep -rhoE 'https?://[a-z0-9.-]+\.example' src/main/java $(ls -d stubs/lib 2>/dev/null) | sed -E 's|https?://||' | sort -u)
printf '127.0.0.1 %s\n' $hosts > $T/stub/hosts
if [ ! -f $T/stub/server.jks ]; then
  san=$(printf 'dns:%s,' $hosts)
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub \
    -ext "san=${san%,}" -keystore $T/stub/server.jks -storepass changeit -keypass changeit -noprompt >/dev/null
  keytool -exportcert -alias stub -keystore $T/stub/server.jks -storepass changeit -file $T/stub/stub.cer >/dev/null
  keytool -importcert -alias stub -file $T/stub/stub.cer -keystore $T/stub/truststore.jks \
    -storepass changeit -storetype JKS -noprompt >/dev/null
fi
