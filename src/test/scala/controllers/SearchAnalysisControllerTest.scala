/*
 * Tests the analysis searches of qualitometer 901. The class body seeds a station, an operation, a
 * sample and an analysis table built from the commented template in schema.sql. The tests then
 * check that an analysis reply combines the analysis row with fields taken from its sample and its
 * operation.
 */
package controllers

import testkit.TestApp._
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import play.api.libs.json.{JsArray, Json}

class SearchAnalysisControllerTest {
  private val controller = get[SearchAnalysisController]

  // JUnit creates a new instance for each test method by default, so this setup runs before every
  // test. Each statement deletes before it inserts, so reruns do not duplicate rows. The template
  // lines lose their three-character comment prefix and are joined, take test_901_x as the table
  // name, and are closed with the parenthesis the template leaves commented.
  sql(
    "delete from qualitometres where codequalitometre = 901",
    "insert into qualitometres (codequalitometre, codebss, nom, typestation) values (901, 'TEST-901/X', 'q901', '1')",
    "delete from qualitometres_points_operations where codequalitometre = 901",
    "insert into qualitometres_points_operations (codequalitometre, codeoperation, datedebut, codeproducteur, qualification, statut) values (901, 5, '2020-01-02', 77, 2, 3)",
    "delete from prelevements where codequalitometre = 901",
    "insert into prelevements (numprelevement, codequalitometre, codeoperation, codeproducteurprincipal, codelaboprincipal, codesupportprincipal, datedebut, heuredebut) values (11, 901, 5, 66, 55, '3', '2020-01-02', '1970-01-01 10:30')",
    "drop table if exists analyses_test_901_x",
    // The layout of the commented template in schema.sql.
    scala.io.Source.fromResource("schema.sql").getLines.dropWhile(!_.startsWith("-- create table analyses_"))
      .takeWhile(_ != "-- );").map(_.drop(3)).mkString.replace("<bss>", "test_901_x") + ")",
    "insert into analyses_test_901_x (numanalyse, numprelevement, codequalitometre, resultat, codeparametre) values (1, 11, 901, 4.5, '1340')"
  )

  @Test def searchAnalysisOfOperationFallsBackOnSampleAndOperation(): Unit = {
    val analysis = call(controller.searchAnalysisOfOperation, """{"idOperation": 5, "idStation": 901}""").as[JsArray].value.head
    // The analysis row holds only id, sample, measure and parameter. Producer, laboratory and
    // support are expected from sample 11, and qualification, status and operation id from
    // operation 5.
    Json.obj("id" -> 1, "sample" -> 11, "measure" -> 4.5, "parameter" -> "1340", "producerId" -> 66, "laboratoryId" -> 55,
      "support" -> "3", "qualification" -> "2", "status" -> "3", "operationId" -> 5)
      .fields.foreach { case (key, value) => assertEquals(value, (analysis \ key).get, key) }
    // The sample's day and its hour 10:30 are merged into one timestamp; only the prefix is
    // compared, so any zone suffix does not matter.
    assertTrue((analysis \ "sampleDate").as[String].startsWith("2020-01-02T10:30"))
    // An unknown station gives 404, while a message without idOperation gives 400.
    assertEquals(Json.obj("error" -> 404), call(controller.searchAnalysisOfOperation, """{"idOperation": 5, "idStation": 999999}"""))
    assertEquals(Json.obj("error" -> 400), call(controller.searchAnalysisOfOperation, """{"idStation": 901}"""))
  }

  @Test def getAllAnalyseByGroupOperation(): Unit = {
    // Operation 6 has no analyses, so only the one row of operation 5 comes back.
    assertEquals(1, call(controller.getAllAnalyseByGroupOperation, """{"ids": [5, 6], "idStation": 901}""").as[JsArray].value.size)
    // An unknown station yields an empty array here, not a 404 as from searchAnalysisOfOperation.
    assertEquals(Json.arr(), call(controller.getAllAnalyseByGroupOperation, """{"ids": [5], "idStation": 999999}"""))
    // ids must be an array; a single number is refused with 400.
    assertEquals(Json.obj("error" -> 400), call(controller.getAllAnalyseByGroupOperation, """{"ids": 5}"""))
  }
}
