package controllers.campaign

import javax.inject.Inject

import fr.aquasys.rabbitmq.util.LogUtil
import play.api.libs.json._
import fr.aquasys.daeau.campaign.domain.input.CampaignInput
import model.input.CampaignStationInput
import fr.aquasys.daeau.campaign.itf.CampaignStationDao
import fr.aquasys.utils.StationTypeUtil

/**
  * CampaignStation endpoints controller
  * @param campaignStationDao campaign station DAO
  */
class CampaignStationController @Inject()(campaignStationDao: CampaignStationDao,
                                          logUtil: LogUtil) {
  /**
    * Get all CampaignStations by StationType
   * @param message : stationType
    * @return all CampaignStations
    */
  def getAll(message: JsValue): String = {
    // Validation failures and station types without a case here are answered with {"error": 500} in
    // the reply body. Nothing is thrown, so the caller always gets a JSON string.
    message.validate(CampaignInput.stationTypeAndUserRead).fold(
      errors => {
        logUtil.error(s"Error validate Json to getAll campaignStations : \n${JsError.toJson(errors).toString()}")
        Json.obj("error" -> 500).toString()
      },
      stationTypeAndUser => {
        // The first tuple element is turned into an Int to find the station type. The second, the
        // user, is passed unchanged to whichever type-specific query runs.
        val campaignStations = StationTypeUtil.StationType(stationTypeAndUser._1.toInt) match {
          case StationTypeUtil.PIEZOMETRY => campaignStationDao.getAllCampaignPiezometer(stationTypeAndUser._2)
          case StationTypeUtil.PLUVIOMETRY => campaignStationDao.getAllCampaignPluviometer(stationTypeAndUser._2)
          case StationTypeUtil.QUALITY => campaignStationDao.getAllCampaignQualitometer(stationTypeAndUser._2)
          case StationTypeUtil.HYDROMETRY => campaignStationDao.getAllCampaignHydrometer(stationTypeAndUser._2)
          case StationTypeUtil.INSTALLATION => campaignStationDao.getAllCampaignInstallation(stationTypeAndUser._2)
          case _ => return Json.obj("error" -> 500).toString()
        }
        Json.toJson(campaignStations).toString()}
    )
  }

  /**
    * Get a specific CampaignStation using its id and stationType
   * @param message : stationType and id
    * @return a Sinagle CampaignStation
    */
  def get(message: JsValue): String = {
    message.validate(CampaignInput.stationTypeAndIdAndUserRead).fold(
      errors => {
        logUtil.error(s"Error validate Json to get campaignStations : \n${JsError.toJson(errors).toString()}")
        Json.obj("error" -> 500).toString()
      },
      stationTypeAndIdAndUser => {
        // numeric station type codes: 1 piezometry, 2 pluviometry, 3 quality, 4 hydrometry, 7 installation
        val campaignStation = stationTypeAndIdAndUser._1 match {
          case 1 => campaignStationDao
            .getCampaignPiezometer(stationTypeAndIdAndUser._2, stationTypeAndIdAndUser._3)
          case 2 => campaignStationDao
            .getCampaignPluviometer(stationTypeAndIdAndUser._2, stationTypeAndIdAndUser._3)
          case 3 => campaignStationDao
            .getCampaignQualitometer(stationTypeAndIdAndUser._2, stationTypeAndIdAndUser._3)
          case 4 => campaignStationDao
            .getCampaignHydrometer(stationTypeAndIdAndUser._2, stationTypeAndIdAndUser._3)
          case 7 => campaignStationDao
            .getCampaignInstallation(stationTypeAndIdAndUser._2, stationTypeAndIdAndUser._3)
          case _ => return Json.obj("error" -> 500).toString()
        }
        // Whatever the type-specific query returned is serialized the same way, whatever the
        // station type.
        Json.toJson(campaignStation).toString()
      }
    )
  }

  /**
    * Insert a campaignStation
   * @param message : a campaignStation
    * @return the insert result and the id
    */
  def insert(message: JsValue): String = {
      message.validate(CampaignStationInput.insertRead).fold(
        errors => {
          logUtil.error(s"Error validate Json to insert campaignStations : \n${JsError.toJson(errors).toString()}")
          Json.obj("error" -> 500).toString()
        },
        campaignStationsInput => {
          // The first tuple element is not read here. Only the id, the station type and the
          // station list reach the DAO.
          val id = campaignStationsInput._2
          val stationType = campaignStationsInput._3
          val campaignStations = campaignStationsInput._4
          // The id comes from the input, not from the DAO result, so the caller can match the
          // insert result to the request.
          Json.obj("insert" -> campaignStationDao.insert(id, stationType, campaignStations), "id" -> id ).toString
        }
      )
  }

  /**
    * Delete a campaign station using is id
   * @param message : id
    * @return the delete result
    */
  def delete(message: JsValue): String = {
    message.validate(CampaignInput.idRead).fold(
      errors => {
        logUtil.error(s"Error validate Json to delete campaignStations : \n${JsError.toJson(errors).toString()}")
        Json.obj("error" -> 500).toString()
      },
      id => {
        // The DAO result is serialized as it is, with no wrapping field, unlike insert.
        Json.toJson(campaignStationDao.delete(id)).toString()
      }
    )
  }
}
