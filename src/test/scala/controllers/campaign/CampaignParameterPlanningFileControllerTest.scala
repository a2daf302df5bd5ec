/*
 * Tests campaign parameters and plannings, whose inserts replace the campaign's previous rows. It
 * also tests the campaign file listings, including EDILABO files found under the directory named
 * by the EXPORT_EDILABO_DIRECTORY environment variable.
 */
package controllers.campaign

import java.io.File

import testkit.TestApp._
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import play.api.libs.json.{JsArray, Json}

class CampaignParameterPlanningFileControllerTest {

  @Test def parametersAndPlanningsAreReplaced(): Unit = {
    val parameters = get[CampaignParameterController]
    val planning = get[CampaignPlanningController]
    sql("delete from campagnes_parametres where codecampagne = 931", "insert into campagnes_parametres (codecampagne, codeparametre) values (931, 'old')")
    // The existing parameter 'old' is replaced, so get returns only 1340.
    assertEquals(Json.obj("insert" -> 1), call(parameters.insert, """{"campaignId": 931, "campaignParameters": [{"parameterCode": "1340", "unitCode": "mg"}]}"""))
    assertEquals(Json.parse("""[{"campaignId": 931, "parameterCode": "1340", "unitCode": "mg"}]"""), call(parameters.get, """{"id": 931}"""))
    val insert = """{"id": 931, "campaignPlannings": [{"startDate": 1577880000000, "endDate": 1580558400000}]}"""
    // The first reply is ignored. The second insert still reports one insert and leaves a single
    // planning, which shows replacement rather than appending.
    call(planning.insert, insert)
    assertEquals(Json.obj("insert" -> 1), call(planning.insert, insert))
    // Only the first ten characters, the day, of each stored date are compared, so time of day and
    // zone do not affect the check.
    val plan = call(planning.get, """{"id": 931}""").as[JsArray].value.map(p => (p \ "startDate").as[String].take(10) + (p \ "endDate").as[String].take(10))
    assertEquals(Seq("2020-01-012020-02-01"), plan)
    assertEquals(Json.obj("error" -> 400), call(planning.get, "{}"))
  }

  @Test def filesAndEdilaboFiles(): Unit = {
    val controller = get[CampaignFileController]
    sql("delete from campagnes_fichiers where codecampagne = 941", "insert into campagnes_fichiers values (941, 'f.pdf', '/a/f.pdf')")
    assertEquals(Json.parse("""[{"name": "f.pdf", "path": "/a/f.pdf"}]"""), call(controller.getFiles, """{"id": 941}"""))
    // The files are placed in a subdirectory, so the listing must search below the export
    // directory.
    val directory = new File(sys.env("EXPORT_EDILABO_DIRECTORY"), "sub")
    directory.mkdirs()
    Seq("x_941_a.xml", "y_9410_b.xml").foreach(new File(directory, _).createNewFile())
    val files = call(controller.getEDILABOFile, """{"id": 941}""").as[JsArray].value
    // y_9410_b.xml is not listed: the campaign id must match a whole underscore-delimited part,
    // not merely a prefix.
    assertEquals(Seq("x_941_a.xml"), files.map(f => (f \ "name").as[String]))
    assertEquals(Json.obj("error" -> 400), call(controller.getEDILABOFile, "{}"))
  }
}
