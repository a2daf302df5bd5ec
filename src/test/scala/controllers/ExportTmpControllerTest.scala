/*
 * Launches a temporary export for login u901 and checks that listing that login's exports returns
 * exactly the new entry, with the id the launch answered. Bodies without the needed fields answer
 * 400.
 */
package controllers

import controllers.exportTmp.ExportTmpController
import testkit.TestApp._
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import play.api.libs.json.Json

class ExportTmpControllerTest {
  private val controller = get[ExportTmpController]

  @Test def launchThenList(): Unit = {
    // Clearing u901's exports first keeps the listing down to the one launched here.
    sql("delete from exports_tmp where login = 'u901'")
    val id = (call(controller.launchExportTmp, """{"login": "u901", "exportType": "csv"}""") \ "id").as[Int]
    assertEquals(Json.arr(Json.obj("id" -> id, "login" -> "u901", "exportType" -> "csv")),
      call(controller.getAll, """{"login": "u901"}"""))
    assertEquals(Json.obj("error" -> 400), call(controller.getAll, "{}"))
    assertEquals(Json.obj("error" -> 400), call(controller.launchExportTmp, "{}"))
  }
}
