package controllers

import testkit.TestApp._
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import play.api.libs.json.{JsValue, Json}

class StationLinkControllerTest {
  private val controller = get[StationLinkController]

  @Test def linksKeptByAccessRights(): Unit = {
    sql("delete from lien_stations where idstation in ('951', '952')", "delete from utilisateurs_stations where login = 'u951'",
      "insert into lien_stations values ('951', 3, '952', 3, 'x'), ('951', 3, '953', 3, null), ('951', 3, '954', 1, null), ('951', 3, '955', 4, null), ('952', 3, '956', 4, null)",
      "insert into utilisateurs_stations values ('u951', '952', 'QUALITO'), ('u951', '955', 'HYDRO'), ('u951', '956', 'HYDRO')")
    def links(handler: JsValue => String, light: Boolean) =
      call(handler, s"""{"user": "u951", "code": "951", "stationType": 3, "module": "m", "lightMode": $light}""").as[Set[JsValue]]
    assertEquals(Set(Json.obj("stationLinkedId" -> 952, "typeName" -> "quality"), Json.obj("stationLinkedId" -> 955, "typeName" -> "hydrometry")),
      links(controller.getStationLink, light = true))
    assertTrue(links(controller.getStationLink, light = false).contains(Json.obj("id" -> "951", "stationType" -> 3, "stationLinkedId" -> "952",
      "stationLinkedType" -> 3, "linkType" -> "x", "typeName" -> "quality")))
    assertEquals(Set(952, 955, 956), links(controller.getDeeperStationLink, light = true).map(l => (l \ "stationLinkedId").as[Int]))
    assertEquals(Json.obj("error" -> 400), call(controller.getStationLink, """{"code": "951"}"""))
  }

  @Test def addAndDeleteLink(): Unit = {
    sql("delete from lien_stations where idstation = '961'")
    val link = """{"id": "961", "stationType": 3, "stationLinkedId": "962", "stationLinkedType": 1}"""
    assertEquals(Json.obj("update" -> 0, "insert" -> 1, "delete" -> 0), call(controller.addStationLink, link))
    assertEquals(Json.obj("update" -> 0, "insert" -> 0, "delete" -> 1), call(controller.deleteStationLink, link))
    assertEquals(Json.obj("error" -> 400), call(controller.addStationLink, "{}"))
  }

  @Test def contributorsAccessibilitiesAndLinkedEvents(): Unit = {
    sql("delete from contributeurs_stations where idstation = 971", "delete from accessibilites_stations where idstation = 971",
      "insert into contributeurs_stations values ('1', 971, 5, 'owner'), ('2', 971, 6, null)", "insert into accessibilites_stations values ('1', 971, 1, 'road')",
      "delete from lien_stations where idstation = '981'", "insert into lien_stations values ('981', 1, '982', 3, null), ('981', 1, '983', 4, null)",
      "delete from evenements_qualito where codequalitometre = 982", "insert into evenements_qualito (codequalitometre, numero) values (982, 1)",
      "delete from evenements_hydro where codestation = 983", "insert into evenements_hydro values (983, 2, 'M', null, 'c')")
    def of971(handler: JsValue => String) = call(handler, """{"stationType": 1}""").as[Seq[JsValue]].filter(l => (l \ "idStation").as[Int] == 971)
    assertEquals(Seq(Json.obj("idStation" -> 971, "idContributor" -> 5, "role" -> "owner")), of971(controller.getAllContributorLinks))
    assertEquals(Seq(Json.obj("idStation" -> 971, "order" -> 1, "description" -> "road")), of971(controller.getAllAccessiblitiesLinks))
    assertEquals(Json.obj("quality" -> Json.arr(Json.obj("stationId" -> 982, "id" -> 1)), "piezometry" -> Json.arr(),
      "hydrometry" -> Json.arr(Json.obj("stationId" -> 983, "id" -> 2, "eventType" -> "M", "comment" -> "c")), "pluviometry" -> Json.arr(),
      "installation" -> Json.arr(), "productionUnit" -> Json.arr()), call(controller.getLinkedStationEvents, """{"code": "981", "stationType": 1}"""))
    assertEquals(Json.obj("error" -> 400), call(controller.getAllContributorLinks, "{}"))
  }
}
