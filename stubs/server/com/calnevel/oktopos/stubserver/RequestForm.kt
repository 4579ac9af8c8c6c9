/**
 * Stand-in for the company's HTTP API, which can't be had here: the request side. Turns a request
 * body (application/x-www-form-urlencoded or multipart/form-data) into named text fields and
 * uploaded files, the way the app's Retrofit client sends them.
 */
package com.calnevel.oktopos.stubserver

import java.net.URLDecoder

/** A file part (one with a filename), kept as raw bytes. */
internal class Upload(val filename: String, val bytes: ByteArray)

/** A request the API refuses: answered as {"error": true, "message": message}. */
internal class Refused(message: String) : Exception(message)

/** The fields of one request. The app sends the text "null" for missing values: "null" and "" count as missing. */
internal class RequestForm(private val fields: Map<String, String>, val files: Map<String, Upload>) {
    fun opt(name: String): String? = fields[name]?.trim()?.takeUnless { it.isEmpty() || it == "null" }
    fun need(name: String): String = opt(name) ?: throw Refused("Missing field: $name")
    fun int(name: String): Int? = opt(name)?.toIntOrNull()

    companion object {
        fun parse(contentType: String?, body: ByteArray): RequestForm {
            val type = contentType?.lowercase() ?: ""
            return when {
                type.startsWith("multipart/form-data") -> multipart(contentType!!, body)
                type.startsWith("application/x-www-form-urlencoded") ->
                    RequestForm(urlEncoded(String(body, Charsets.UTF_8)), emptyMap())
                else -> RequestForm(emptyMap(), emptyMap())
            }
        }

        private fun urlEncoded(text: String): Map<String, String> = text.split('&')
            .filter { it.isNotEmpty() }
            .associate { pair ->
                val key = pair.substringBefore('=')
                val value = if ('=' in pair) pair.substringAfter('=') else ""
                URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
            }

        private val BOUNDARY = Regex("""(?i)boundary=(?:"([^"]+)"|([^;\s]+))""")
        private val NAME = Regex("""(?i)(?:^|;)\s*name="([^"]*)"""")
        private val FILENAME = Regex("""(?i);\s*filename="([^"]*)"""")

        /** Parts are `--boundary CRLF headers CRLF CRLF bytes CRLF --boundary ... --boundary--`. */
        private fun multipart(contentType: String, body: ByteArray): RequestForm {
            val match = BOUNDARY.find(contentType) ?: throw Refused("Multipart body without boundary")
            val boundary = match.groupValues[1].ifEmpty { match.groupValues[2] }
            val delimiter = "--$boundary".toByteArray(Charsets.ISO_8859_1)
            val nextPart = "\r\n--$boundary".toByteArray(Charsets.ISO_8859_1)
            val fields = HashMap<String, String>()
            val files = HashMap<String, Upload>()
            var pos = indexOf(body, delimiter, 0)
            while (pos >= 0) {
                pos += delimiter.size
                if (pos + 1 < body.size && body[pos] == '-'.code.toByte() && body[pos + 1] == '-'.code.toByte()) break
                val headersStart = indexOf(body, CRLF, pos).takeIf { it >= 0 }?.plus(2) ?: break
                val headersEnd = indexOf(body, BLANK_LINE, headersStart - 2).takeIf { it >= 0 } ?: break
                val headers = String(body, headersStart, maxOf(0, headersEnd - headersStart), Charsets.UTF_8)
                val contentStart = headersEnd + BLANK_LINE.size
                val contentEnd = indexOf(body, nextPart, contentStart).takeIf { it >= 0 } ?: break
                val disposition = headers.split("\r\n")
                    .firstOrNull { it.startsWith("content-disposition:", ignoreCase = true) } ?: ""
                val name = NAME.find(disposition)?.groupValues?.get(1)
                val filename = FILENAME.find(disposition)?.groupValues?.get(1)
                val content = body.copyOfRange(contentStart, contentEnd)
                if (name != null) {
                    if (filename != null) files[name] = Upload(filename, content)
                    else fields[name] = String(content, Charsets.UTF_8)
                }
                pos = contentEnd + 2
            }
            return RequestForm(fields, files)
        }

        private val CRLF = "\r\n".toByteArray(Charsets.ISO_8859_1)
        private val BLANK_LINE = "\r\n\r\n".toByteArray(Charsets.ISO_8859_1)

        private fun indexOf(data: ByteArray, target: ByteArray, from: Int): Int {
            var i = maxOf(from, 0)
            while (i <= data.size - target.size) {
                var j = 0
                while (j < target.size && data[i + j] == target[j]) j++
                if (j == target.size) return i
                i++
            }
            return -1
        }
    }
}
