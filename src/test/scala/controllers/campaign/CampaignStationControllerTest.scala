/*
 * Tests the stations of campaign 971: insert replaces the campaign's stations and reports the
 * count, get lists them by visit order, and delete removes them.
 */
package controllers.campaign

import testkit.TestApp._
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import play.api.libs.json.{JsArray, JsValue, Json}

class CampaignStationControllerTest {
  private val controller = get[CampaignStationController]

  private def stations(reply: JsValue) = reply.as[JsArray].value.map(o => (o \ "stationId").as[Int])

  @Test def insertReplacesGetAllGetDelete(): Unit = {
    sql("delete from campagnes_stations where codecampagne = 971")
    // The %s is filled with the station objects through format.
    val insert = """{"user": "u", "campaignId": 971, "stationType": 3, "campaignStations": [%s]}"""
    assertEquals(Json.obj("insert" -> 2, "id" -> 971),
      call(controller.insert, insert.format("""{"stationId": 5, "visitOrder": 2, "todo": "t"}, {"stationId": 6, "visitOrder": 1}""")))
    // Station 6 has visitOrder 1, so it comes before station 5.
    assertEquals(Seq(6, 5), stations(call(controller.get, """{"stationType": 3, "id": 971, "user": "u"}""")))
    assertTrue(call(controller.getAll, """{"stationType": 3, "user": "u"}""").as[JsArray].value.exists(o => (o \ "campaignId").as[Int] == 971))
    assertEquals(Json.obj("insert" -> 1, "id" -> 971), call(controller.insert, insert.format("""{"stationId": 8}""")))
    // Delete reports 1, so only station 8 remained after the second insert replaced the first two.
    assertEquals(Json.parse("1"), call(controller.delete, """{"id": 971}"""))
  }
}
