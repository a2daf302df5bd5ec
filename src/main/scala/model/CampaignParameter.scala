/*
 * Models one campaign parameter record and converts it between database rows, JSON and a separate
 * input type. The anorm parser builds it from named columns; toCampaignParameter builds it from a
 * campaign id, a parameter code and the optional fields of a CampaignParameterInput. The Reads
 * pull ids, or an id-code-input triple, from JSON, and the implicit Format writes and reads the
 * whole record.
 */
package model

import ai.x.play.json.Jsonx
import ai.x.play.json.Encoders._
import anorm.{RowParser, ~}
import anorm.SqlParser.get
import model.input.CampaignParameterInput
import play.api.libs.json.{Format, JsPath, Reads}
import play.api.libs.functional.syntax._

case class CampaignParameter(campaignId: Double,
                        parameterCode: String,
                        unitCode: Option[String],
                        placeCode: Option[String],
                        fractionCode: Option[String],
                        supportCode: Option[String],
                        frequence: Option[String])

object CampaignParameter {

  def toCampaignParameter(idCampaign: Double,
                          parameterCode: String,
                          campaignParameterInput: CampaignParameterInput):CampaignParameter = {
    CampaignParameter(idCampaign,
      parameterCode,
      campaignParameterInput.unitCode,
      campaignParameterInput.placeCode ,
      campaignParameterInput.fractionCode,
      campaignParameterInput.supportCode,
      campaignParameterInput.frequence)
  }

  /**
   * codecampagne and codeparametre are read as required, so a null in either fails the row; the
   * other five columns turn null into None.
   */
  val parser: RowParser[CampaignParameter] = {
    get[Double]("codecampagne") ~
    get[String]("codeparametre") ~
    get[Option[String]]("codeunite") ~
    get[Option[String]]("codelieu") ~
    get[Option[String]]("codefraction") ~
      get[Option[String]]("codesupport")  ~
      get[Option[String]]("frequence") map {
      case campaignId ~ parameterCode ~ unitCode ~ placeCode ~ fractionCode ~ supportCode ~ frequence =>
        CampaignParameter(campaignId, parameterCode, unitCode, placeCode, fractionCode, supportCode, frequence)
    }
  }

  val idReads: Reads[Double] = (JsPath \ "campaignId").read[Double]

  /**
   * Both keys must be present, or the result is a JsError.
   */
  val idsReads: Reads[(Double, String)] = (
    (JsPath \ "campaignId").read[Double] and (JsPath \ "parameterCode").read[String]
    tupled)

  /**
   * JSON keys match the case-class field names, such as unitCode.
   */
  implicit val campaignParameterFormat: Format[CampaignParameter] = Jsonx.formatCaseClass[CampaignParameter]

  /**
   * campaignId is read as Int here but as Double in idReads and idsReads, so a value like 3.5
   * fails only here.
   */
  val campaignParameterInputRead : Reads[(Int, String, CampaignParameterInput)]  =(
    (JsPath \ "campaignId").read[Int] and
      (JsPath \ "parameterCode").read[String] and
      (JsPath \ "campaignParameter").read[CampaignParameterInput]
    ).tupled

}
