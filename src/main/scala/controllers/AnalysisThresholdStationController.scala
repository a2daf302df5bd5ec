/*
 * Answers JSON messages about analysis thresholds, each keyed by a station type and a parameter
 * code, and returns every answer as a JSON string. Most handlers validate the message with a Play
 * JSON reader, then call the injected DAO. Create, update and delete first look the record up with
 * get, so a write happens only when its existence check passes. Failures come back as an object
 * whose "error" field holds an HTTP-like code, and successful writes come back as "update" and
 * "insert" counts.
 */
package controllers

import com.google.inject.Inject
import dao.searchAnalysis.itf.AnalysisThresholdStationDao
import fr.aquasys.rabbitmq.util.{ErrorUtil, LogUtil}
import model.AnalysisThresholdStation
import model.input.QualityIndicatorInput
import play.api.libs.json.{JsError, JsValue, Json}
import model.AnalysisThresholdStation._
import model.input.QualityIndicatorInput._

class AnalysisThresholdStationController @Inject() (
    implicit analysisThresholdStationDao: AnalysisThresholdStationDao,
    logUtil: LogUtil
) {

  def getAnalysisThresholdStation(message: JsValue) : String = {
    // This reader yields a pair: the first element is the station type and the second is the
    // parameter code. Both branches of the fold produce a JsValue, which is then turned into text
    // once by toString.
    message.validate(AnalysisThresholdStation.analysisThresholdStationReads).fold(
      error => {
        logUtil.error(s"Error validate Json to get analysis threshold station :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400)
      },
      params => {
        // A found record is serialized through the model's implicit writer, and a missing one
        // gives code 404.
        analysisThresholdStationDao.get(params._1, params._2) match {
          case Some(analysisThresholdStation) =>
            logUtil.info(s"Analysis Threshold station of type ${params._1} to parameter ${params._2} found ")
            Json.toJson(analysisThresholdStation)
          case _ =>
            logUtil.error(s"Analysis Threshold station of type ${params._1} to parameter ${params._2} not found ")
            Json.obj("error" -> 404)
        }
      }
    ).toString()
  }

  def getAll(message: JsValue): String = {
    // The message is never read, so any payload returns the DAO's full getAll result serialized as
    // JSON.
    Json.toJson(analysisThresholdStationDao.getAll).toString()
  }

  def update(message: JsValue) : String = {
    message.validate(AnalysisThresholdStation.analysisThresholdStationFullReads).fold(
      error => {
        logUtil.error(s"Error validate Json to get analysis threshold station :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400)
      },
      param => {
        // If the record does not exist, the handler returns 404 and the DAO update is never
        // called.
        analysisThresholdStationDao.get(param.stationType, param.parameterCode) match {
          case Some(_) =>
            logUtil.info(s"Analysis Threshold station of type ${param.stationType} to parameter ${param.parameterCode} found ")
            val update = analysisThresholdStationDao.update(param)
            Json.obj("update" -> update, "insert" -> 0)
          case _ =>
            logUtil.error(s"Analysis Threshold station of type ${param.stationType} to parameter ${param.parameterCode} not found ")
            Json.obj("error" -> 404)
        }
      }
    ).toString()
  }

  def create(message: JsValue) : String = {
    message.validate(AnalysisThresholdStation.analysisThresholdStationFullReads).fold(
      error => {
        logUtil.error(s"Error validate Json to get analysis threshold station :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400)
      },
      param => {
        // An existing record is never overwritten: the handler returns code 401 instead. Otherwise
        // the created count is reported under "insert" with "update" set to 0.
        analysisThresholdStationDao.get(param.stationType, param.parameterCode) match {
          case Some(_) =>
            logUtil.error(s"Analysis Threshold station of type ${param.stationType} to parameter ${param.parameterCode} already exists ")
            Json.obj("error" -> 401)
          case _ =>
            logUtil.info(s"Analysis Threshold station of type ${param.stationType} to parameter ${param.parameterCode} found ")
            val create = analysisThresholdStationDao.create(param)
            Json.obj("update" -> 0, "insert" -> create)
        }
      }
    ).toString()
  }

  def delete(message: JsValue) : String = {
    message.validate(AnalysisThresholdStation.analysisThresholdStationReads).fold(
      error => {
        logUtil.error(s"Error validate Json to get analysis threshold station :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400)
      },
      params => {
        analysisThresholdStationDao.get(params._1, params._2) match {
          case Some(_) =>
            logUtil.info(s"Analysis Threshold station of type ${params._1} to parameter ${params._2} found ")
            // The deleted count is reported under the "update" key, with "insert" set to 0.
            val delete = analysisThresholdStationDao.delete(params._1, params._2)
            Json.obj("update" -> delete, "insert" -> 0)
          case _ =>
            logUtil.error(s"Analysis Threshold station of type ${params._1} to parameter ${params._2} not found ")
            Json.obj("error" -> 404)
        }
      }
    ).toString()
  }

  def updateQualityIndicators(message: JsValue) : String = {
    // The validation error details are dropped; ErrorUtil builds the error response from the fixed
    // message alone. On success, the DAO's result for the whole input is placed under "update".
    message.validate(QualityIndicatorInput.inputReads).fold(
      _ => {
        ErrorUtil.getJsonError(logUtil, "Can't validate quality indicators updates from json input")
      },
      input => Json.obj("update" -> analysisThresholdStationDao.updateQualityIndicators(input))
    ).toString()
  }

}
