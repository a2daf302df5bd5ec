/*
 * Seeds three operations on qualitometers 902 and 903, then checks the list of all operations and
 * the list by qualitometer ids, keeping only those two stations from each answer.
 */
package controllers

import testkit.TestApp._
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import play.api.libs.json.JsArray

class OperationControllerTest {
  private val controller = get[OperationController]

  // The seed runs in the constructor, so each test instance clears and reinserts the same rows.
  sql(
    "delete from qualitometres_points_operations where codequalitometre in (902, 903)",
    "insert into qualitometres_points_operations (codequalitometre, codeoperation, datedebut) values (902, 1, '2020-01-02'), (902, 2, null), (903, 1, null)"
  )

  private def stations(reply: play.api.libs.json.JsValue) = reply.as[JsArray].value.map(o => (o \ "qualitometer").as[Double]).filter(s => s == 902 || s == 903)

  @Test def getAllAndGetAllWithIds(): Unit = {
    assertEquals(Seq(902.0, 902.0, 903.0), stations(call(controller.getAll, "{}")).sorted)
    // Asking for 903 alone leaves out both operations of 902.
    assertEquals(Seq(903.0), stations(call(controller.getAllWithIds, """{"ids": [903]}""")))
    assertEquals(play.api.libs.json.Json.obj("error" -> 400), call(controller.getAllWithIds, "{}"))
  }
}
