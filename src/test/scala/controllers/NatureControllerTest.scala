package controllers

import testkit.TestApp._
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import play.api.libs.json.{JsArray, Json}

class NatureControllerTest {
  private val controller = get[NatureController]

  @Test def getAllAndGetNature(): Unit = {
    sql("delete from natures where code in (996, 997)", "insert into natures values (996, 'Source', 'SRC')")
    val nature = Json.obj("libelle" -> "Source", "mnemo" -> "SRC", "code" -> 996)
    assertTrue(call(controller.getAll, "{}").as[JsArray].value.contains(nature))
    assertEquals(nature, call(controller.getNature, """{"code": 996}"""))
    assertEquals(Json.obj("error" -> 404), call(controller.getNature, """{"code": 997}"""))
    assertEquals(Json.obj("error" -> 400), call(controller.getNature, "{}"))
  }
}
