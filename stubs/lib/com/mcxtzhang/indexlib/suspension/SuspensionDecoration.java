// Stand-in for mcxtzhang SuspensionDecoration (com.mcxtzhang:indexlib, not found): the app only
// declares fields of this type and calls none of its members, so this is a bare item decoration.
package com.mcxtzhang.indexlib.suspension;

import androidx.recyclerview.widget.RecyclerView;

public class SuspensionDecoration extends RecyclerView.ItemDecoration {
}
