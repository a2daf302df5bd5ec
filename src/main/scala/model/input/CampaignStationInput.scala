/*
 * Reads from JSON the stations of a campaign, each with its visit order, visit date, access,
 * contact phone and task, and a request that gives the user, the campaign id and the station type
 * along with such a list.
 */
package model.input

import org.joda.time.DateTime
import play.api.libs.functional.syntax._
import play.api.libs.json.JodaReads._
import play.api.libs.json.{JsPath, Json, Reads}

/** A station of a campaign and its visit. */
case class CampaignStationInput(stationId: Double,
                                visitOrder: Option[Double],
                                visitDate: Option[DateTime],
                                access: Option[String],
                                contactPhone: Option[String],
                                todo: Option[String])

object CampaignStationInput {
  /**
   * Only stationId is required in each element; visitDate is parsed through the imported Joda
   * reads.
   */
  implicit val reads: Reads[CampaignStationInput] = Json.reads[CampaignStationInput]

  /** (user, campaignId, stationType, campaignStations) */
  val insertRead: Reads[(String, Double, Long, Seq[CampaignStationInput])] = (
    (JsPath \ "user").read[String] and
      (JsPath \ "campaignId").read[Double] and
      (JsPath \ "stationType").read[Long] and
      (JsPath \ "campaignStations").read[Seq[CampaignStationInput]]
    ).tupled
}
