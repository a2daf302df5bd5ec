package controllers

import testkit.TestApp._
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import play.api.libs.json.{JsValue, Json}

class MonitoredStationsControllerTest {
  private val controller = get[MonitoredStationsController]

  @Test def openEventsOfTheUsersStations(): Unit = {
    sql("delete from qualitometres where codequalitometre = 993", "delete from piezometres where codepiezometre in (993, 994)",
      "delete from evenements_qualito where codequalitometre = 993", "delete from evenements where codepiezometre in (993, 994)",
      "delete from utilisateurs_stations where login = 'u993'", "insert into qualitometres (codequalitometre) values (993)",
      "insert into piezometres (codepiezometre) values (993), (994)", "insert into evenements (codepiezometre, numero, type) values (993, 1, 'S'), (994, 4, 'S')",
      "insert into evenements_qualito (codequalitometre, numero, type, datecloture) values (993, 1, 'S', null), (993, 2, 'S', now()), (993, 3, 'M', null)",
      "insert into utilisateurs_stations values ('u993', '993', 'QUALITO'), ('u993', '994', 'PIEZO')")
    val events = call(controller.getMonitoredStations, """{"user": "u993"}""").as[Seq[JsValue]]
    assertEquals(Seq((993.0, 1, 3), (994.0, 4, 1)), events.map(e => ((e \ "id").as[Double], (e \ "eventId").as[Int], (e \ "stationType").as[Int])).sorted)
    assertEquals(Json.obj("error" -> 400), call(controller.getMonitoredStations, "{}"))
  }
}
