/*
 * Turns JSON messages into campaign-plan reads and writes. Each method validates the message with
 * a CampaignPlanInput reader, calls CampaignPlanningDao when validation succeeds, and returns the
 * reply as a JSON string; on failure it logs the errors and returns {"error": 400} rather than
 * throwing.
 */
package controllers.campaign

import javax.inject.Inject

import fr.aquasys.daeau.campaign.domain.input.CampaignPlanInput
import fr.aquasys.daeau.campaign.itf.CampaignPlanningDao
import fr.aquasys.rabbitmq.util.LogUtil
import play.api.libs.json._

/**
  * Campaign planning endpoint controller
  */
class CampaignPlanningController @Inject()(campaignPlanningDao: CampaignPlanningDao,
                                           logUtil: LogUtil) {
  /**
    * Get all campaign planning for a campaign
   * @param message : campaign id
    * @return : the list of campaign planning for a campaign
    */
  def get(message: JsValue): String = {
    message.validate(CampaignPlanInput.idRead).fold(
      errors => {
        logUtil.error(s"Error validate Json to get campaign plannings: \n${JsError.toJson(errors).toString()}")
        // The plan endpoints answer 400 for bad input, where the station endpoints answer 500.
        Json.obj("error" -> 400).toString()
      },
      id => Json.toJson(campaignPlanningDao.getPlan(id)).toString()
    )
  }

  def insert(message: JsValue): String = {
    message.validate(CampaignPlanInput.insertRead).fold(
      errors => {
        logUtil.error(s"Error validate Json to insert campaign plannins : \n${JsError.toJson(errors).toString()}")
        Json.obj("error" -> 400).toString()
      },
      idAndCampaignPlannings => {
        // insertRead yields a pair: the first element goes to the DAO as the id, the second as the
        // plannings to create.
        val result = campaignPlanningDao.createPlan(idAndCampaignPlannings._1, idAndCampaignPlannings._2)
        // The DAO result is returned as it is under the "insert" key.
        Json.obj("insert" -> result).toString()
      }
    )
  }
}
