/*
 * Exercises the analysis-threshold controller against the test database through TestApp's call
 * helper, comparing the JSON each action answers. The first test runs a full life cycle on station
 * type T1, and its steps must stay in order because each one relies on the rows the previous steps
 * left. The second test checks that a quality-indicator update replaces all the rows of one
 * station type.
 */
package controllers

import testkit.TestApp._
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import play.api.libs.json.{JsArray, Json}

class AnalysisThresholdStationControllerTest {
  private val controller = get[AnalysisThresholdStationController]
  private val threshold = """{"stationType": "T1", "parameterCode": "1340", "thresholdType": 2}"""

  @Test def createReadUpdateDelete(): Unit = {
    // Clearing T1 first lets the test run again on the same database.
    sql("delete from seuils_analyses_stations where typestation = 'T1'")
    // Updating a threshold that does not exist answers 404 instead of inserting it.
    assertEquals(Json.obj("error" -> 404), call(controller.update, threshold))
    assertEquals(Json.obj("update" -> 0, "insert" -> 1), call(controller.create, threshold))
    // A second create with the same type and parameter answers 401 and adds no duplicate row.
    assertEquals(Json.obj("error" -> 401), call(controller.create, threshold))
    // The replace turns thresholdType 2 into 3 and adds listType L, and the read at the next step
    // must show both.
    assertEquals(Json.obj("update" -> 1, "insert" -> 0), call(controller.update, threshold.replace("2}", "3, \"listType\": \"L\"}")))
    assertEquals(Json.obj("stationType" -> "T1", "parameterCode" -> "1340", "thresholdType" -> 3, "listType" -> "L"),
      call(controller.getAnalysisThresholdStation, """{"stationType": "T1", "code": "1340"}"""))
    assertTrue(call(controller.getAll, "{}").as[JsArray].value.exists(t => (t \ "stationType").as[String] == "T1"))
    assertEquals(Json.obj("update" -> 1, "insert" -> 0), call(controller.delete, """{"stationType": "T1", "code": "1340"}"""))
    assertEquals(Json.obj("error" -> 404), call(controller.getAnalysisThresholdStation, """{"stationType": "T1", "code": "1340"}"""))
    // A body with no fields fails the JSON read and answers 400.
    assertEquals(Json.obj("error" -> 400), call(controller.create, "{}"))
  }

  @Test def updateQualityIndicatorsReplacesTheStationTypeThresholds(): Unit = {
    // Seeds one T2 row with parameter old, so the check below can show that the update removed it.
    sql("delete from seuils_analyses_stations where typestation = 'T2'",
      "insert into seuils_analyses_stations (typestation, codeparametre, typeseuil) values ('T2', 'old', 1)")
    assertEquals(Json.obj("update" -> 2), call(controller.updateQualityIndicators, """{"stationType": "T2", "indicators": [
      {"stationType": "T2", "parameterCode": "a", "thresholdType": 1}, {"stationType": "T2", "parameterCode": "b", "thresholdType": 2}]}"""))
    // Only a and b remain for T2, so the old row did not survive the update.
    assertEquals(Seq("a", "b"), call(controller.getAll, "{}").as[JsArray].value
      .filter(t => (t \ "stationType").as[String] == "T2").map(t => (t \ "parameterCode").as[String]).sorted)
    assertEquals(Json.obj("error" -> 400), call(controller.updateQualityIndicators, "{}"))
  }
}
