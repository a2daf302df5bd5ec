/*
 * Tests the campaign controller: creating, updating, reading and deleting a campaign, progress
 * counts per station type, and visits, to-do actions and installation campaigns. Each test clears
 * and then reinserts the rows it needs. The helper ints pulls one integer field out of every
 * object of an array reply.
 */
package controllers.campaign

import testkit.TestApp._
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import play.api.libs.json.{JsArray, JsValue, Json}

class CampaignControllerTest {
  private val controller = get[CampaignController]

  /**
   * Fails with a JSON exception if the reply is not an array or if an element lacks the field.
   */
  private def ints(reply: JsValue, field: String = "id") = reply.as[JsArray].value.map(o => (o \ field).as[Int])

  @Test def insertGetUpdateDeleteAndByStation(): Unit = {
    sql("delete from campagnes_stations where codesite = 981")
    val id = (call(controller.insert, """{"stationType": 2, "campaign": {"name": "C", "status": 1}, "user": "u"}""") \ "id").as[Int]
    // The generated id ties station 981 to the campaign, both as a campaign station and as a
    // visit, so getByStation and getCampaignVisits have data.
    sql(s"insert into campagnes_stations (codecampagne, codesite) values ($id, 981)", s"insert into campagnes_visites values ($id, 981)")
    val idAndUser = s"""{"id": $id, "user": "u"}"""
    assertEquals(Json.obj("update" -> 1), call(controller.update, s"""{"id": $id, "campaign": {"name": "D"}, "user": "v"}"""))
    // Updating as user v also changes the stored login.
    assertEquals(Json.obj("id" -> id, "name" -> "D", "login" -> "v"), call(controller.get, idAndUser))
    assertTrue(ints(call(controller.getAll, """{"stationType": 2, "user": "u"}""")).contains(id))
    assertEquals(Seq(id), ints(call(controller.getByStation, """{"stationType": 2, "id": 981, "user": "u"}""")))
    assertEquals(Json.obj("delete" -> 1), call(controller.delete, s"""{"id": $id}"""))
    assertEquals(Json.obj("error" -> 404), call(controller.get, idAndUser))
    // The campaign's visit is gone after the delete, so deleting a campaign also clears its
    // visits.
    assertEquals(Json.arr(), call(controller.getCampaignVisits, s"""{"idCampaign": $id}"""))
  }

  /**
   * Runs the same checks for station types 1, 2, 3, 4 and 7. Campaign codes are built as 91t and
   * 92t, for example 913 and 923 for type 3.
   */
  @Test def progressPerStationType(): Unit = Seq(1, 2, 3, 4, 7).foreach { t =>
    sql(s"delete from campagnes where codecampagne in (91$t, 92$t)", s"delete from campagnes_stations where codecampagne = 91$t",
      s"insert into campagnes (codecampagne, typestation, nom) values (91$t, $t, 'P'), (92$t, $t, 'E')",
      s"insert into campagnes_stations (codecampagne, codesite, datepassage) values (91$t, 1, now()), (91$t, 2, null)",
      "delete from campagnes_visites where codecampagne = 917", "insert into campagnes_visites values (917, 1), (917, 2)")
    // An installation is visited when it has a visit of the campaign, another station when it has a visit date.
    val progress = Json.obj("id" -> (910 + t), "nbStation" -> 2, "nbStationVisited" -> (if (t == 7) 2 else 1))
    // Campaign 91t has stations 1 and 2, and only station 1 has a visit date. For type 7, campaign
    // 917 has visits for both stations, hence 2.
    assertEquals(progress, call(controller.getCampaignProgress, s"""{"stationType": $t, "id": 91$t}"""))
    val all = call(controller.getCampaignsProgress, s"""{"stationType": $t, "user": "u"}""")
    // Campaign 92t has no stations and is expected with zero counts.
    assertTrue(Seq(progress, Json.obj("id" -> (920 + t), "nbStation" -> 0, "nbStationVisited" -> 0)).forall(all.as[JsArray].value.contains))
    // Campaigns of other types must be absent: for type 1 the check is against 912, otherwise
    // against 911.
    assertFalse(ints(all).contains(if (t == 1) 912 else 911))
  }

  @Test def visitsActionsAndInstallationCampaigns(): Unit = {
    sql("delete from campagnes_visites where codecampagne = 951", "delete from campagnes where codecampagne in (961, 962)",
      "delete from campagnes_stations where codecampagne in (961, 962)",
      "insert into campagnes_visites (codecampagne, codeinstallation) values (951, 1), (951, 2)",
      "insert into campagnes (codecampagne, typestation, nom) values (961, 7, 'I'), (962, 7, 'J')",
      "insert into campagnes_stations (codecampagne, typestation, codesite, afaire) values (961, 7, 71, 'fix'), (961, 7, 72, null), (962, 7, 73, 'x')")
    // Deleting installation 1's visit leaves only installation 2.
    assertEquals(Json.obj("delete" -> 1), call(controller.deleteVisit, """{"idInstallation": 1, "idCampaign": 951}"""))
    assertEquals(Seq(2), ints(call(controller.getCampaignVisits, """{"idCampaign": 951}"""), "idInstallation"))
    // Only stations with a to-do text are listed, so 72 is absent; the filter sets aside rows left
    // by other tests.
    assertEquals(Seq(71, 73), ints(call(controller.getCampaignsActions, """{"user": "u"}"""), "stationId").filter(Set(71, 72, 73)))
    assertEquals(Seq(71), ints(call(controller.getCampaignsActions, """{"queryParams": {"stationId": 71}, "user": "u"}"""), "stationId"))
    // Station 73 belongs only to campaign 962.
    assertEquals(Seq(962), ints(call(controller.getInstallationCampaigns, """{"queryParams": {"stationId": 73}, "user": "u"}""")))
  }
}
