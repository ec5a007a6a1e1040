/*
 * Wraps a single ZXing IntentResult from a barcode scan as a data class.
 */
package com.renvezo.dietitian.appnet

import com.google.zxing.integration.android.IntentResult

data class ScanCodeModel(
    var result1: IntentResult)
