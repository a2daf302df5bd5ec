/*
 * Checks that setting the data types of a project replaces its list, and that the reads show the
 * result. Every id used is above 900, so other data stays out of the checks.
 */
package controllers

import controllers.datatype.DataTypeController
import testkit.TestApp._
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import play.api.libs.json.{JsArray, Json}

class DataTypeControllerTest {
  private val controller = get[DataTypeController]

  @Test def setAndGetByProject(): Unit = {
    sql("delete from types_donnees where projet like 'P90%'", "insert into types_donnees values ('P901', 901, 'a'), ('P902', 902, 'b')")
    // P901 starts with type 901; the set answers 2, one for each type in the new list, 902 and
    // 903.
    assertEquals(Json.obj("update" -> 2), call(controller.setByProject,
      """{"project": "P901", "dataTypes": [{"id": 902, "label": "b"}, {"id": 903, "label": "c"}]}"""))
    assertEquals(Json.arr(Json.obj("id" -> 902, "label" -> "b"), Json.obj("id" -> 903, "label" -> "c")),
      call(controller.getByProject, """{"code": "P901"}"""))
    // Among ids over 900, only 902 and 903 are expected, so the replaced 901 is gone.
    assertEquals(Seq(902, 903), call(controller.getAll, "{}").as[JsArray].value.map(t => (t \ "id").as[Int]).filter(_ > 900))
    assertEquals(Json.obj("error" -> 400), call(controller.getByProject, "{}"))
    assertEquals(Json.obj("error" -> 400), call(controller.setByProject, "{}"))
  }
}
