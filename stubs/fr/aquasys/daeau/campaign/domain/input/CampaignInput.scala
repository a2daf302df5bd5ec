// Stands in for the maker's campaign library: a campaign in a message, and the reads of the campaign messages.
package fr.aquasys.daeau.campaign.domain.input

import fr.aquasys.daeau.campaign.domain.CampaignPlanning
import org.joda.time.DateTime
import play.api.libs.functional.syntax._
import play.api.libs.json.JodaReads._
import play.api.libs.json.{JsPath, Json, Reads}

case class CampaignInput(name: String, status: Option[Int], beginningDate: Option[DateTime], endDate: Option[DateTime])

object CampaignInput {
  implicit val reads: Reads[CampaignInput] = Json.reads[CampaignInput]

  /** Implicit: the handlers that import CampaignInput._ read a campaign id as {"id": ...}. */
  implicit val idRead: Reads[Double] = (JsPath \ "id").read(Reads.DoubleReads)

  private val stationType = (JsPath \ "stationType").read[Long]
  private val user = (JsPath \ "user").read[String]
  private val campaign = (JsPath \ "campaign").read[CampaignInput]

  val stationTypeAndUserRead: Reads[(Long, String)] = (stationType and user).tupled
  val idAndUserRead: Reads[(Double, String)] = (idRead and user).tupled
  val stationTypeAndIdAndUserRead: Reads[(Long, Double, String)] = (stationType and idRead and user).tupled
  val campaignAndStationTypeAndUserRead: Reads[(Long, CampaignInput, String)] = (stationType and campaign and user).tupled
  val campaignAndIdAndUserRead: Reads[(Double, CampaignInput, String)] = (idRead and campaign and user).tupled
  val stationTypeAndIdRead: Reads[(Long, Double)] = (stationType and idRead).tupled
}

object CampaignPlanInput {
  val idRead: Reads[Double] = (JsPath \ "id").read[Double]

  /** (campaign id, its plannings) */
  val insertRead: Reads[(Double, Seq[CampaignPlanning])] = (idRead and (JsPath \ "campaignPlannings").read[Seq[CampaignPlanning]]).tupled
}
