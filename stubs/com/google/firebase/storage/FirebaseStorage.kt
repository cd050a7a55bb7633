// Stand-in for Firebase Storage: the bucket is the local folder that the system property
// storage.dir names, and its files are served over HTTP on loopback for their download URLs.
package com.google.firebase.storage

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress

class FirebaseStorage private constructor(root: File) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            val file = File(root, exchange.requestURI.path)
            if (file.isFile) {
                val bytes = file.readBytes()
                exchange.sendResponseHeaders(200, bytes.size.toLong())
                exchange.responseBody.write(bytes)
            } else {
                exchange.sendResponseHeaders(404, -1)
            }
            exchange.close()
        }
        start()
    }

    val reference = StorageReference(root, "http://${server.address.address.hostAddress}:${server.address.port}/")

    companion object {
        private var instance: FirebaseStorage? = null

        fun getInstance(): FirebaseStorage =
            instance ?: FirebaseStorage(File(System.getProperty("storage.dir", "."))).also { instance = it }
    }
}

class StorageReference internal constructor(private val file: File, private val url: String) {
    /** The files directly in this folder; subfolders are left out. */
    fun listAll(): Task<ListResult> = file.listFiles()?.let { files -> Tasks.forResult(ListResult(
        files.filter { it.isFile }.map { StorageReference(it, url + Uri.encode(it.name)) })) }
        ?: Tasks.forException(IOException("cannot list $file"))

    val downloadUrl: Task<Uri>
        get() = Tasks.forResult(Uri.parse(url))
}

/**
 * Lacks Firebase's prefixes list of subfolders.
 */
class ListResult internal constructor(val items: List<StorageReference>)
