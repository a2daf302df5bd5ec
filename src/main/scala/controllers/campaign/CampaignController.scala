/*
 * Answers JSON request messages about campaigns and their visits, each returning its reply as a
 * serialized JSON string. Every method follows one path: validate the incoming JsValue with a
 * Reads, call the implicitly injected CampaignDao or VisitDao, then wrap the result in JSON.
 * Validation failures in the campaign methods are logged and answered with an error 500 object,
 * while the visit and query methods delegate failures to getJsonError. The Reads for visits and
 * query parameters are vals on this class, shared by the methods declared after them.
 */
package controllers.campaign

import javax.inject.Inject

import fr.aquasys.daeau.campaign.domain.CampaignQueryParams
import fr.aquasys.daeau.campaign.domain.input.CampaignInput
import fr.aquasys.daeau.campaign.itf.{CampaignDao, VisitDao}
import fr.aquasys.rabbitmq.util.ErrorUtil._
import fr.aquasys.rabbitmq.util.LogUtil
import play.api.libs.functional.syntax._
import play.api.libs.json.Reads._
import play.api.libs.json._

class CampaignController @Inject()(implicit campaignDao: CampaignDao, logUtil: LogUtil, visitDao: VisitDao) {

  /**
   * The Reads yields (station type, user), and the DAO's result is serialized as is; the trailing
   * postfix toString applies to whatever JsValue the fold produces.
   */
  def getAll(message: JsValue): String = {
    message.validate[(Long, String)](CampaignInput.stationTypeAndUserRead) fold (
      error => {
        logUtil.error("Error validate Json to getAll campaign :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 500)
      },
      stationTypeAndUser => Json.toJson(campaignDao.getAll(stationTypeAndUser._1, stationTypeAndUser._2))
    ) toString()
  }

  /**
   * Bad input and a missing campaign are told apart: a failed validation yields error 500, and a
   * None from the DAO is logged and yields error 404.
   */
  def get(message: JsValue): String = {
    message.validate[(Double, String)](CampaignInput.idAndUserRead) fold (
      error => {
        logUtil.error("Error validate Json to get campaign :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 500)
      },
      idAndUser =>
        campaignDao.get(idAndUser._1, idAndUser._2) match {
          case Some(campaign) => Json.toJson(campaign)
          case None =>
            logUtil.error("Can't find campaign with id: " + idAndUser._1)
            Json.obj("error" -> 404)
        }

    ) toString()
  }

  /**
   * The tuple arrives as (station type, id, user), but the DAO is called with id first and station
   * type second, so the order differs from the tuple.
   */
  def getByStation(message: JsValue): String = {
    message.validate[(Long, Double, String)](CampaignInput.stationTypeAndIdAndUserRead) fold(
      error => {
        logUtil.error("Error validate Json to get campaign :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 500)
      },
      stationTypeAndIdAndUser =>
        Json.toJson(campaignDao.getByStation(stationTypeAndIdAndUser._2, stationTypeAndIdAndUser._1, stationTypeAndIdAndUser._3))
    ) toString()
  }

  /**
   * The DAO returns a pair that the single catch-all case just binds; its second element goes
   * under "insert" and its first under "id", e.g. (12, 1) becomes {"insert":1,"id":12}.
   */
  def insert(message: JsValue): String = {
    message.validate[(Long, CampaignInput, String)](CampaignInput.campaignAndStationTypeAndUserRead) fold(
      error => {
        logUtil.error("Error validate Json to insert campaign :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 500)
      },
      stationTypeAndCampaignAndUser => {
        campaignDao.insert(stationTypeAndCampaignAndUser._1,
          stationTypeAndCampaignAndUser._2,
          stationTypeAndCampaignAndUser._3) match {
          case res => Json.obj("insert" -> res._2, "id" -> res._1)
        }
      }
    ) toString()
  }

  /**
   * The campaign id is read as a Double, as in get and delete, and the DAO's result is returned
   * under "update".
   */
  def update(message: JsValue): String = {
    message.validate[(Double, CampaignInput, String)](CampaignInput.campaignAndIdAndUserRead) fold(
      error => {
        logUtil.error("Error validate Json to update campaign :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 500)
      },
      idAndCampaignAndUser =>
        Json.obj("update" -> campaignDao.update(idAndCampaignAndUser._1,
                                                    idAndCampaignAndUser._2,
                                                    idAndCampaignAndUser._3)
        )
    ) toString()
  }

  /**
   * Only an id is read here, with no user, and the DAO's result is returned under "delete".
   */
  def delete(message: JsValue): String =  {
    message.validate[Double](CampaignInput.idRead) fold (
      error => {
        logUtil.error("Error validate Json to delete campaign :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 500)
      },
      id => Json.obj("delete" -> campaignDao.delete(id))
    ) toString()
  }

  def getCampaignsProgress(message: JsValue): String = {
    message.validate[(Long, String)](CampaignInput.stationTypeAndUserRead) fold(
      error => {
        logUtil.error("Error validate Json to get campaign progression :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 500)
      },
      stationTypeAndUser => {
        // Only station types 1, 2, 3, 4 and 7 have a case here; any other type is answered with the
        // same error object as a validation failure.
        val res = stationTypeAndUser._1 match {
          case 1 => campaignDao.piezometryCampaignsProgression(stationTypeAndUser._1, stationTypeAndUser._2)
          case 2 => campaignDao.pluviometryCampaignsProgression(stationTypeAndUser._1, stationTypeAndUser._2)
          case 3 => campaignDao.qualityCampaignsProgression(stationTypeAndUser._1, stationTypeAndUser._2)
          case 4 => campaignDao.hydrometryCampaignsProgression(stationTypeAndUser._1, stationTypeAndUser._2)
          case 7 => campaignDao.installationCampaignsProgression(stationTypeAndUser._1, stationTypeAndUser._2)
          // This return inside the lambda exits getCampaignsProgress itself, so the error string
          // is returned directly, skipping Json.toJson and the outer toString, and nothing is
          // logged for the unknown type.
          case _ => return Json.obj("error" -> 500).toString()
        }
        Json.toJson(res)
      }
    ) toString()
  }

  /**
   * Unlike getCampaignsProgress, this reads (station type, id) with no user, and only the id
   * reaches the DAO.
   */
  def getCampaignProgress(message: JsValue): String = {
    message.validate[(Long, Double)](CampaignInput.stationTypeAndIdRead) fold (
      error => {
        logUtil.error("Error validate Json to get campaign progression :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 500)
      },
      stationTypeAndId => {
        // Same station-type dispatch as getCampaignsProgress: a type other than 1, 2, 3, 4 or 7
        // is answered with the error object.
        val res = stationTypeAndId._1 match {
          case 1 => campaignDao.piezometryCampaignProgression(stationTypeAndId._2)
          case 2 => campaignDao.pluviometryCampaignProgression(stationTypeAndId._2)
          case 3 => campaignDao.qualityCampaignProgression(stationTypeAndId._2)
          case 4 => campaignDao.hydrometryCampaignProgression(stationTypeAndId._2)
          case 7 => campaignDao.installationCampaignProgression(stationTypeAndId._2)
          case _ => return Json.obj("error" -> 500).toString()
        }
        Json.toJson(res)
      }
    ) toString()
  }

  /**
   * This reads a Long under "idCampaign"; in getCampaignVisits the success lambda's parameter of
   * the same name shadows this val.
   */
  val idCampaign: Reads[Long] = (JsPath \ "idCampaign").read[Long]
  def getCampaignVisits(message: JsValue) = {
    message.validate[Long](idCampaign) fold (
      error => getJsonError(logUtil,"Can't validate id from path."),
      idCampaign => Json.toJson(visitDao.getCampaignVisits(idCampaign))
      ) toString()
  }

  /**
   * The tuple order is (installation id, campaign id).
   */
  val idInstallationAndCampaign: Reads[(Long, Long)] = (
    (JsPath \ "idInstallation").read[Long] and
      (JsPath \ "idCampaign").read[Long]
    ).tupled
  /**
   * The tuple is swapped when calling the DAO: the campaign id is passed first and the
   * installation id second.
   */
  def deleteVisit(message: JsValue) = {
    message.validate[(Long, Long)](idInstallationAndCampaign) fold (
      error => getJsonError(logUtil,"Can't validate idinstallation and/or idCampaign from path."),
      compound => Json.obj("delete" -> visitDao.deleteVisit(compound._2, compound._1))
      ) toString()
  }

  /**
   * "queryParams" may be absent or null, which gives None; "user" is required, so its absence
   * fails validation.
   */
  val queryParamsReader: Reads[(Option[CampaignQueryParams], String)] = (
    (JsPath \ "queryParams").readNullable[CampaignQueryParams] and
      (JsPath \ "user").read[String]
    ).tupled
  /**
   * This shares queryParamsReader with getInstallationCampaigns and passes the optional parameters
   * and the user straight to the DAO.
   */
  def getCampaignsActions(message: JsValue): String = {
    message.validate[(Option[CampaignQueryParams], String)](queryParamsReader) fold (
      error => getJsonError(logUtil,"Can't validate queryParams from path."),
      couple => Json.toJson(campaignDao.getCampaignsActions(couple._1, couple._2))
      ) toString()
  }

  /**
   * This is the same flow as getCampaignsActions and differs only in the DAO query it calls.
   */
  def getInstallationCampaigns(message: JsValue): String = {
    message.validate[(Option[CampaignQueryParams], String)](queryParamsReader) fold (
      error => getJsonError(logUtil,"Can't validate queryParams from path."),
      couple => Json.toJson(campaignDao.getInstallationCampaigns(couple._1, couple._2))
      ) toString()
  }
}
