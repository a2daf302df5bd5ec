/*
 * Converts campaign-station visit records between database rows (an Anorm parser), JSON (Play
 * readers and a format), and a CampaignStationInput joined with explicit ids. Request bodies carry
 * the ids next to the payload, and different readers decode those ids as Int or Double.
 */
package model

import ai.x.play.json.Jsonx
import ai.x.play.json.Encoders._
import model.input.CampaignStationInput
import org.joda.time.DateTime
import anorm.SqlParser.get
import anorm.~
import play.api.libs.functional.syntax._
import play.api.libs.json._
import play.api.libs.json.JodaReads._
import play.api.libs.json.JodaWrites._

case class CampaignStation(campaignId: Double,
                           stationId: Double,
                           visitOrder: Option[Double],
                           visitDate: Option[DateTime],
                           access: Option[String],
                           contactPhone: Option[String],
                           todo: Option[String])

object CampaignStation {

  /**
   * The ids come from the caller rather than the input, so the input supplies only the optional
   * visit fields.
   */
  def toCampaignStation(idCampaign: Double, idStation: Double, campaignStationInput: CampaignStationInput) = CampaignStation(
    campaignId = idCampaign,
    stationId = idStation,
    visitOrder = campaignStationInput.visitOrder,
    visitDate = campaignStationInput.visitDate,
    access = campaignStationInput.access,
    contactPhone = campaignStationInput.contactPhone,
    todo = campaignStationInput.todo)

  val parser = {
    get[Double]("codecampagne") ~
      get[Double]("codesite") ~
      get[Option[Double]]("ordrepassage") ~
      get[Option[DateTime]]("datepassage") ~
      get[Option[String]]("acces") ~
      get[Option[String]]("telcontact") ~
      get[Option[String]]("afaire") map {
      case idCampaign ~ idStation ~ pass ~ date ~ acces ~ phone ~ action=>
        CampaignStation(idCampaign, idStation, pass, date, acces, phone, action)
    }
  }

  val idReads: Reads[Double] = (JsPath \ "campaignId").read[Double]

  val idsReads: Reads[(Double, Double)] = (
    (JsPath \ "campaignId").read[Double] and
      (JsPath \ "stationId").read[Double]
    ).tupled

  /**
   * This gives both reads and writes, and it is picked up implicitly when the Seq reader below
   * decodes campaignStations.
   */
  implicit val campaignStationFormat = Jsonx.formatCaseClassUseDefaults[CampaignStation]

  /**
   * These ids are read as Int, unlike the Double fields of the case class, so a fractional id
   * fails this read.
   */
  val campaignStationInputRead: Reads[(Int, Int, CampaignStationInput)] =

    (
      (JsPath \ "campaignId").read[Int] and
        (JsPath \ "stationId").read[Int] and
        (JsPath \ "campaignStation").read[CampaignStationInput]
      ).tupled

  /**
   * Each element of campaignStations must be a complete CampaignStation, including its own ids.
   */
  val campaignStationInputReads: Reads[(Int, Seq[CampaignStation])] =
    (
      (JsPath \ "campaignId").read[Int] and
        (JsPath \ "campaignStations").read[Seq[CampaignStation]]
      ).tupled
}
