/*
 * Reads and stores a campaign's parameters through the DAO and answers JSON requests with JSON
 * strings. Invalid input is logged and answered with an error 400 object.
 */
package controllers.campaign

import javax.inject.Inject

import fr.aquasys.daeau.campaign.itf._
import fr.aquasys.daeau.campaign.domain.input.CampaignInput._
import model.input.CampaignParameterInput
import model.input.CampaignParameterInput._
import fr.aquasys.rabbitmq.util.LogUtil
import play.api.libs.json.{JsError, JsValue, Json}

class CampaignParameterController @Inject()(campaignParameterDao: CampaignParameterDao, logUtil: LogUtil){

  /**
   * Expects a bare number as the campaign id.
   */
  def get(message: JsValue) : String = {
  	message.validate[Double].fold(
	  error => {
          logUtil.error("Error validate Json to get campaign parameters: \n" + JsError.toJson(error).toString)
          Json.obj("error" -> 400).toString
        },
	  id => Json.toJson(campaignParameterDao.get(id)).toString
	)
  }

  def insert(message: JsValue) : String = {
    // Expects the campaign id paired with its parameter inputs; the pair reader comes from the
    // imported implicits.
    message.validate[(Double, Seq[CampaignParameterInput])].fold(
      error => {
        logUtil.error("Error validate Json to insert campaign parameter : \n" + JsError.toJson(error).toString)
        Json.obj("error" -> 400).toString
      },
      inputs => {
        val result = campaignParameterDao.insert(inputs._1, inputs._2)
        // Returns the DAO result under the key "insert".
        Json.obj("insert" -> result).toString
      }
    )
  }

}
