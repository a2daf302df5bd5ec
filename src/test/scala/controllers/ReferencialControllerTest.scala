package controllers

import testkit.TestApp._
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import play.api.db.Database
import play.api.libs.json.{JsArray, Json}

class ReferencialControllerTest {
  private val controller = get[ReferencialController]

  private def text(query: String): String = get[Database].withConnection { c => val row = c.createStatement().executeQuery(query); row.next(); row.getString(1) }

  @Test def contactSetOnTheStationOfTheGivenType(): Unit = {
    Seq(("pluviometry", "pluviometres", "codepluviometre"), ("quality", "qualitometres", "codequalitometre"), ("installation", "installations", "codeinstallation"),
      ("piezometry", "piezometres", "codepiezometre"), ("hydrometry", "stations_hydro", "code")).foreach { case (stationType, table, column) =>
      sql(s"delete from $table where $column = 991", s"insert into $table ($column) values (991)")
      assertEquals(Json.obj("update" -> 1, "insert" -> 1), call(controller.createContactAndUpdateStationContact,
        s"""{"user": "u", "id": 991, "stationType": "$stationType", "contact": {"name": "C991"}}"""))
      assertEquals("C991", text(s"select c.nom from $table t, contacts c where t.$column = 991 and t.codecontact = c.code"))
    }
    assertEquals(Json.obj("error" -> 500), call(controller.createContactAndUpdateStationContact, """{"user": "u", "id": 991}"""))
  }

  @Test def getPublicStation(): Unit = {
    sql("delete from pluviometres where codepluviometre = 992", "insert into pluviometres (codepluviometre, identifiant, nom) values (992, 'PL992', 'Rain')")
    assertTrue(call(controller.getPublicStation, "{}").as[JsArray].value.contains(Json.obj("type" -> "pluviometrie", "codebss" -> "PL992", "name" -> "Rain")))
  }
}
