/*
 * Drives the station controller through its RPC routing table instead of calling handlers
 * directly. The third element of initRPC's result is read as pairs of handler and routing key and
 * inverted into a map. Each message is then dispatched by a key from StationRouting, and the
 * handler's string reply is parsed. The test covers station types, analysis thresholds, public
 * stations and a campaign's creation, read and deletion.
 */
package controllers

import testkit.TestApp._
import fr.aquasys.rabbitmq.api.constant.StationRouting._
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import play.api.libs.json.{JsArray, Json}

class StationControllerTest {
  private val table = get[StationController].initRPC()._3
  private val routes = table.map(route => route._2 -> route._1).toMap

  /**
   * Throws if the key has no route, which fails the test.
   */
  private def rpc(key: String, message: String) = Json.parse(routes(key)(Json.parse(message)))

  @Test def routingKeysReachTheirHandlers(): Unit = {
    // Equal sizes show that no routing key appears twice, since toMap would collapse a duplicate.
    assertEquals(table.size, routes.size)
    // Type codes are 1-based positions in this list; for example quality is code 3.
    assertEquals(JsArray(Seq("piezometry", "pluviometry", "quality", "hydrometry", "productionUnit", "distributionUnit", "installation",
      "resource").zipWithIndex.map { case (name, index) => Json.obj("code" -> (index + 1), "name" -> name) }), rpc(STATION_TYPES_ALL_READ, "{}"))

    sql("delete from seuils_analyses_stations where typestation = 'R1'", "delete from qualitometres where codequalitometre = 971",
      "insert into qualitometres (codequalitometre, codebss, nom) values (971, 'R-971', 'public')")
    val threshold = """{"stationType": "R1", "parameterCode": "p", "thresholdType": 1}"""
    assertEquals(Json.obj("update" -> 0, "insert" -> 1), rpc(STATION_THRESHOLD_ANALYSIS_CREATE, threshold))
    // Replacing "1}" with "5}" changes only thresholdType, so the threshold created above is
    // updated rather than a new one inserted.
    assertEquals(Json.obj("update" -> 1, "insert" -> 0), rpc(STATION_THRESHOLD_ANALYSIS_STATION_UPDATE, threshold.replace("1}", "5}")))
    assertEquals(Json.obj("stationType" -> "R1", "parameterCode" -> "p", "thresholdType" -> 5),
      rpc(STATION_THRESHOLD_ANALYSIS_READ, """{"stationType": "R1", "code": "p"}"""))
    assertEquals(Json.obj("update" -> 0), rpc(STATION_THRESHOLD_ANALYSIS_UPDATE, """{"stationType": "R1", "indicators": []}"""))
    assertTrue(rpc(STATION_PUBLIC_ALL, "{}").as[JsArray].value.contains(Json.obj("type" -> "qualite", "codebss" -> "R-971", "name" -> "public")))

    // The campaign id is generated on creation and reused for the read and the delete.
    val id = (rpc(CAMPAIGN_CREATE, """{"stationType": 3, "campaign": {"name": "R"}, "user": "u"}""") \ "id").as[Int]
    assertEquals(Json.obj("id" -> id, "name" -> "R", "login" -> "u"), rpc(CAMPAIGN_READ, s"""{"id": $id, "user": "u"}"""))
    assertEquals(Json.obj("delete" -> 1), rpc(CAMPAIGN_DELETE, s"""{"id": $id}"""))
  }
}
