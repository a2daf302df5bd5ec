/*
 * Tests piezometer map situations: their create, launch, update and delete, and reads of computed
 * indicator values. The class body resets three piezometers and a hydrometric station and clears
 * their indicators before each test. The helpers work together: indicators inserts piezometry rows
 * of indicateurs_calcules, and results asks getMapSituationResults for a map id and a params
 * string. Of that reply, mine keeps the fixture stations, and values reduces them to pairs of id
 * and optional value.
 */
package controllers.mapSituation

import testkit.TestApp._
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import play.api.libs.json.{JsArray, JsValue, Json}

class MapSituationControllerTest {
  private val controller = get[MapSituationController]
  private val error = Json.obj("error" -> 400)

  sql("delete from piezometres where codepiezometre in (971, 972, 973)",
    "insert into piezometres (codepiezometre, codebss, nom) values (971, 'B1', 'P1'), (972, 'B2', 'P2'), (973, 'B3', 'P3')",
    "delete from stations_hydro where code = 971", "insert into stations_hydro (code, nom) values (971, 'H')",
    "delete from indicateurs_calcules where idstation in (971, 972)")

  /**
   * Each row string gives station id, map id, indicator type, date and value, in the order the
   * calls below use.
   */
  def indicators(rows: String*): Unit = sql(rows.map(r => s"insert into indicateurs_calcules values ('piezometry', $r)"): _*)

  def mine(reply: JsValue) = reply.as[JsArray].value.filter(r => Seq(971, 972, 973).contains((r \ "id").as[Int]))

  /**
   * params is a JSON string nested inside the message, so its quotes arrive escaped; extra is
   * appended to the outer object.
   */
  def results(map: String, params: String, extra: String = "") = mine(call(controller.getMapSituationResults,
    s"""{"stationType": "piezometry", "mapSituation": {"id": $map, "params": "{$params}"}$extra}"""))

  def values(results: Seq[JsValue]) = results.map(r => ((r \ "id").as[Int], (r \ "value").asOpt[Double]))

  @Test def createLaunchUpdateDelete(): Unit = {
    val map = """{"stationType": "piezometry", "mapSituation": {"id": ID, "params": "{}", "indicatorType": 2}}"""
    // Creating with id 0 makes a new map, and the insert field of the reply is read as its id.
    val id = (call(controller.create, map.replace("ID", "0")) \ "insert").as[Int]
    // Reads the map back from getAll on each use; None once it is deleted.
    def stored = call(controller.getAll, """{"stationType": "piezometry"}""").as[JsArray].value.find(m => (m \ "id").as[Int] == id)
    assertEquals(Some(Json.obj("id" -> id, "params" -> "{}", "indicatorType" -> 2)), stored)
    assertEquals(Json.obj("update" -> 1), call(controller.launch, s"""{"id": $id, "stationType": "piezometry"}"""))
    // launch records a launch date on the stored map.
    assertTrue((stored.get \ "launchDate").isDefined)
    assertEquals(Json.obj("update" -> 1), call(controller.update, map.replace("ID", id.toString).replace("2}", "4}")))
    assertEquals(4, (stored.get \ "indicatorType").as[Int])
    assertEquals(Json.obj("delete" -> 1), call(controller.delete, map.replace("ID", id.toString)))
    assertEquals(None, stored)
    // Each handler answers 400 to an empty message.
    Seq(controller.getAll _, controller.create _, controller.update _, controller.launch _, controller.delete _)
      .foreach(handler => assertEquals(error, call(handler, "{}")))
  }

  @Test def resultsOfTheStoredAndRequestedIds(): Unit = {
    indicators("971, 990, 1, '2020-01-10', 1", "971, 990, 1, '2020-02-10', 2", "972, 990, 1, '2020-01-10', 3")
    val map = """990, "indicatorType": 1"""
    // The map's stationIds and the message's ids are intersected: 972 and 973 are in both, 971 and
    // 974 are not.
    val intersected = results(map, """\"stationIds\": [971, 972, 973]""", """, "ids": [972, 973, 974]""")
    // Station 973 has no indicator, so its result has no value.
    assertEquals(Seq((972, Some(3.0)), (973, None)), values(intersected))
    // A result without a value still carries the station's code and name.
    assertEquals(Json.obj("id" -> 973, "code" -> "B3", "name" -> "P3"), intersected(1))
    // Without a date the latest value per station is returned: 971 has 1 and then 2, so 2.
    assertEquals(Seq((971, Some(2.0)), (973, None)), values(results(map, """\"stationIds\": [971, 973]""")))
    // With allStations true, stationIds is ignored and the message's ids alone choose 971.
    assertEquals(Seq((971, Some(2.0))), values(results(map, """\"allStations\": true, \"stationIds\": [972]""", """, "ids": [971]""")))
    // With a date, the value of that day is returned instead of the latest.
    assertEquals(Seq((971, Some(1.0))), values(results(map, """\"stationIds\": [971]""", """, "date": "2020-01-10"""")))
    // allStations given as a number rather than a boolean is refused with 400.
    assertEquals(error, call(controller.getMapSituationResults,
      """{"stationType": "piezometry", "mapSituation": {"id": 990, "params": "{\"allStations\": 1}"}}"""))
    assertEquals(error, call(controller.getMapSituationResults, "{}"))
    // A missing params, or one that is not JSON, is also refused with 400.
    Seq("", """, "params": "x"""").foreach(params => assertEquals(error, call(controller.getMapSituationResults,
      s"""{"stationType": "piezometry", "mapSituation": {"id": 990$params}}""")))
  }

  @Test def eachIndicatorTypeGivesItsResult(): Unit = {
    indicators((1 to 4).map(t => s"972, 991, $t, '2020-01-10', ${t * 10}"): _*)
    val params = """\"stationIds\": [972], \"stats\": [{\"stat\": \"a\", \"name\": \"n\", \"classUsed\": 1}, {\"stat\": \"b\", \"name\": \"m\", \"classUsed\": 2}]"""
    for (t <- 1 to 4) {
      val result = results(s"""991, "indicatorType": $t""", params).head
      // Each type returns its own value, t times 10. Only type 3 adds nbStats, counting the two
      // stats.
      assertEquals((t, t * 10.0, if (t == 3) Some(2) else None),
        ((result \ "indicatorType").as[Int], (result \ "value").as[Double], (result \ "nbStats").asOpt[Int]))
    }
    // With no indicatorType in the map, type 3 is used.
    assertEquals(3, (results("991", params).head \ "indicatorType").as[Int])
    // Under the defaulted type 3, params without stats make the call throw instead of replying
    // with an error.
    assertThrows(classOf[Exception], () => results("991", """\"stationIds\": [972]"""))
  }

  @Test def datesStationResultsAndLastResults(): Unit = {
    // These stored maps give the types used below; map 9999 is never stored, though 971 has a row
    // under it.
    sql("delete from situations_cartes where id in (9991, 9992, 9993)", """insert into situations_cartes (id, typestation, typeindicateur)
      values (9991, 'piezometry', 2), (9992, 'piezometry', 4), (9993, 'hydrometry', 1)""")
    indicators("971, 9991, 2, '2020-01-10', 1", "971, 9991, 2, '2020-02-10', 2", "971, 9991, 2, '2020-02-20', 3",
      "971, 9992, 4, '2020-01-05', 5", "971, 9999, 4, '2020-01-05', 6")
    sql("insert into indicateurs_calcules values ('hydrometry', 971, 9993, 1, '2020-03-01', 7)")
    def dates(month: String) = call(controller.getMapSituationResultsDates, s"""{"id": 9991, "stationType": "piezometry"$month}""").as[JsArray].value.size
    // Map 9991 has three dates in all, two of them in the month given.
    assertEquals((3, 2), (dates(""), dates(""", "month": "2020-02-01"""")))
    // All three values of station 971 on map 9991 come back in date order.
    assertEquals(Seq((971, Some(1.0)), (971, Some(2.0)), (971, Some(3.0))), values(mine(call(controller.getMapSituationStationResults,
      """{"stationId": 971, "mapId": 9991, "stationType": "piezometry"}"""))))
    def last(message: String) = call(controller.getStationLastResults, s"""{"stationId": 971, $message}""").as[JsArray].value
      .map(r => ((r \ "name").as[String], (r \ "mapId").as[Int], (r \ "value").as[Double]))
    // The latest value of each stored piezometry map is returned: 9991 gives 3 and 9992 gives 5,
    // while 9999 is not listed.
    assertEquals(Seq(("P1", 9991, 3.0), ("P1", 9992, 5.0)), last(""""stationType": "piezometry""""))
    // maxDate excludes the later row, so map 9991 falls back to 2.
    assertEquals(Seq(("P1", 9991, 2.0), ("P1", 9992, 5.0)), last(""""stationType": "piezometry", "maxDate": "2020-02-15""""))
    // The name comes from the station of the requested type: H for hydrometry, while piezometer
    // 971 gives P1.
    assertEquals(Seq(("H", 9993, 7.0)), last(""""stationType": "hydrometry""""))
    // Each handler answers 400 to an empty message.
    Seq(controller.getMapSituationResultsDates _, controller.getMapSituationStationResults _, controller.getStationLastResults _)
      .foreach(handler => assertEquals(error, call(handler, "{}")))
  }
}
