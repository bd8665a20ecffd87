package ua.com.eldera.shop.model

import com.google.zxing.oned.Code128Writer

/**
 * A value encoded as a Code 128 barcode: bytes holds one entry per module, 1 for a black bar and
 * 0 for a space, without quiet zones.
 */
class Code128(value: String) {
    val bytes: ByteArray? = Code128Writer().encode(value).let { modules ->
        ByteArray(modules.size) { if (modules[it]) 1 else 0 }
    }
}
