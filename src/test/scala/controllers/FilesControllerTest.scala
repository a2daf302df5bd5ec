/*
 * Builds a temporary tree of pictures, documents and pictos, starts an application whose settings
 * point at it, and checks how the picture and file controllers pick files by station type and code
 * and turn their paths into URLs under files.url.
 */
package controllers

import java.nio.file.Files

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import play.api.inject.guice.GuiceApplicationBuilder
import play.api.libs.json.Json
import testkit.TestApp.call

class FilesControllerTest {

  @Test def listsTheFilesOfTheSettings(): Unit = {
    val root = Files.createTempDirectory("station")
    // Each file gets its own modification time; the answers report it as date, and it orders the
    // last-files list.
    for ((path, date) <- Seq("pictures/quality/BSS9_a.jpg" -> 1000, "pictures/quality/BSS90_b.jpg" -> 1000, "files/quality/2020/BSS9_d.pdf" -> 2000,
      "files/quality/e.pdf" -> 3000, "picto/f.svg" -> 4000)) {
      val file = root.resolve(path).toFile
      file.getParentFile.mkdirs()
      file.createNewFile()
      file.setLastModified(date)
    }
    val app = new GuiceApplicationBuilder().configure("files.pictures" -> s"$root/pictures", "files.documents" -> s"$root/files",
      "files.picto" -> s"$root/picto", "files.url" -> "http://f").build()
    val pictures = app.injector.instanceOf[PicturesController]
    val files = app.injector.instanceOf[FilesController]
    val station = """{"stationType": "quality", "code": "BSS9"}"""
    // BSS90_b.jpg is left out although its name starts with BSS9, so a file must match more than
    // the bare code as a prefix; the URL keeps the part of the path after the pictures root.
    assertEquals(Json.arr(Json.obj("name" -> "BSS9_a.jpg", "path" -> "http://f/quality/BSS9_a.jpg", "date" -> 1000)), call(pictures.getPictures, station))
    assertEquals(Json.arr(Json.obj("name" -> "BSS9_d.pdf", "path" -> "http://f/quality/2020/BSS9_d.pdf", "date" -> 2000)), call(files.getFiles, station))
    // Newest first across all document subdirectories: e.pdf at 3000, then BSS9_d.pdf at 2000.
    assertEquals(Seq("e.pdf", "BSS9_d.pdf"), (call(files.getLastFiles, "{}") \\ "name").map(_.as[String]))
    assertEquals("f.svg", (call(files.getPictoFiles, "{}") \ 0 \ "name").as[String])
    // A station type that has no directory gives an empty array, not an error.
    assertEquals(Json.arr(), call(files.getFiles, station.replace("quality", "piezometry")))
    assertEquals(Json.obj("error" -> 400), call(pictures.getPictures, """{"code": "BSS9"}"""))
    // Stops the application that was built only for this test.
    app.stop()
  }
}
