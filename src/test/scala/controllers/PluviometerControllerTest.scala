package controllers

import testkit.TestApp._
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import play.api.libs.json.Json

class PluviometerControllerTest {
  private val controller = get[PluviometerController]

  @Test def getPluviometer(): Unit = {
    sql("delete from pluviometres where codepluviometre = 999 or identifiant in ('PL999', 'PL998')",
      "insert into pluviometres (codepluviometre, identifiant, nom, x) values (999, 'PL999', 'Rain', 1.5)")
    assertEquals(Json.obj("id" -> "PL999", "name" -> "Rain", "x" -> 1.5), call(controller.getPluviometer, """{"code": "PL999"}"""))
    assertEquals(Json.obj("error" -> 404), call(controller.getPluviometer, """{"code": "PL998"}"""))
    assertEquals(Json.obj("error" -> 400), call(controller.getPluviometer, "{}"))
  }
}
