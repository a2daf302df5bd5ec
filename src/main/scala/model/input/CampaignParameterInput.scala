/*
 * Reads from JSON the parameters to analyse in a campaign, each with its parameter code and its
 * optional unit, place, fraction, support and frequence codes, and a request that pairs a campaign
 * id with such a list.
 */
package model.input

import play.api.libs.functional.syntax._
import play.api.libs.json.{JsPath, Json, Reads}

/** A parameter to analyse in a campaign. */
case class CampaignParameterInput(parameterCode: String,
                                  unitCode: Option[String],
                                  placeCode: Option[String],
                                  fractionCode: Option[String],
                                  supportCode: Option[String],
                                  frequence: Option[String])

object CampaignParameterInput {
  /**
   * A missing or null optional field becomes None; parameterCode is required, so an element
   * without it fails the whole list.
   */
  implicit val reads: Reads[CampaignParameterInput] = Json.reads[CampaignParameterInput]

  /** (campaignId, campaignParameters) */
  implicit val campaignAndParametersRead: Reads[(Double, Seq[CampaignParameterInput])] = (
    (JsPath \ "campaignId").read[Double] and
      (JsPath \ "campaignParameters").read[Seq[CampaignParameterInput]]
    ).tupled
}
