/*
 * Checks the qualitometer link handlers against the shared test database. Each test first deletes
 * and reinserts the rows it relies on through sql, then calls a handler with a JSON message
 * through call and compares the parsed reply, including the error object for a message missing its
 * id.
 */
package controllers

import testkit.TestApp._
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import play.api.libs.json.{JsArray, Json}

class QualitometerLinkControllerTest {
  private val controller = get[QualitometerLinkController]

  @Test def links(): Unit = {
    sql("delete from lien_stations where idstation = 'L1'",
      "insert into lien_stations values ('L1', 3, 'P1', 1, 'x'), ('L1', 3, 'I1', 7, null)")
    assertEquals(2, call(controller.getQualitometerLink, """{"id": "L1"}""").as[JsArray].value.size)
    // Of the two rows inserted for L1, only the P1 row (linked type 1, link type 'x') is expected
    // back from this handler.
    assertEquals(Json.arr(Json.obj("id" -> "L1", "stationType" -> 3, "stationLinkedId" -> "P1", "stationLinkedType" -> 1, "linkType" -> "x")),
      call(controller.getQualitometerLinkStations, """{"id": "L1"}"""))
    // getQualitometerLinks lists links of every station, so only the rows whose id is L1 are
    // counted.
    assertEquals(2, call(controller.getQualitometerLinks, "{}").as[JsArray].value.count(l => (l \ "id").as[String] == "L1"))
    assertEquals(Json.obj("error" -> 400), call(controller.getQualitometerLink, "{}"))
  }

  @Test def getStationsESUCountsOnlyLinksValidNow(): Unit = {
    // Station 911 gets a network link that started yesterday with no end and one that ended
    // yesterday; 912 gets a link starting tomorrow.
    sql("delete from qualitometres where codequalitometre in (911, 912)", "delete from lien_qualito_reseaux where codequalitometre in (911, 912)",
      "insert into qualitometres (codequalitometre, codebss, typestation) values (911, 'B911', '1'), (912, 'B912', '2')",
      "insert into lien_qualito_reseaux values (911, 1, now() - interval '1 day', null), (911, 2, null, now() - interval '1 day'), (912, 3, now() + interval '1 day', null)")
    val esu = call(controller.getStationsESU, "{}").as[JsArray].value.filter(s => Set(911, 912)((s \ "codequalitometre").as[Int]))
    // Only the link valid now, network 1 of station 911, is expected among the two fixture
    // stations.
    assertEquals(Seq(Json.obj("codequalitometre" -> 911, "codebss" -> "B911", "codereseau" -> 1)), esu)
  }
}
