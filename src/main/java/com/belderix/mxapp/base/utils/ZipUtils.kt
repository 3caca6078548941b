/*
 * Extracts every entry of a zip archive, creating folders as needed and overwriting files already
 * there.
 */
package com.belderix.mxapp.base.utils

import java.io.File
import java.io.IOException
import java.util.zip.ZipFile

object ZipUtils {
    /** Unpacks the zip file [zipPath] into the folder [outDir], keeping its paths. */
    @Throws(IOException::class)
    fun unzipFile(zipPath: String, outDir: String) {
        val root = File(outDir).canonicalFile
        ZipFile(zipPath).use { zip ->
            for (entry in zip.entries()) {
                val out = File(root, entry.name).canonicalFile
                // Rejects any entry whose canonical path leaves the target folder, such as "../x",
                // before writing it; entries extracted earlier stay on disk.
                if (out != root && !out.path.startsWith(root.path.trimEnd(File.separatorChar) + File.separator)) throw IOException("entry outside the folder: ${entry.name}")
                if (entry.isDirectory) { out.mkdirs(); continue }
                out.parentFile?.mkdirs()
                zip.getInputStream(entry).use { input -> out.outputStream().use { input.copyTo(it) } }
            }
        }
    }
}
