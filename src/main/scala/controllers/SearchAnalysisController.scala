/*
 * Answers JSON request messages with JSON strings listing analyses for one quality station. Each
 * handler validates the message with an Operation reader, looks up the qualitometer by station id
 * and takes its code. It then finds the matching samples through sampleDao and joins the analyses
 * that analysisDao returns for each sample into one list. Invalid JSON is logged and answered with
 * {"error":400}.
 */
package controllers

import javax.inject.{Inject, Singleton}

import dao.searchAnalysis.itf.{AnalysisDao, SampleDao}
import fr.aquasys.daeau.quality.itf.QualitometerDao
import fr.aquasys.daeau.quality.model.Operation
import fr.aquasys.rabbitmq.api.{LogUtil, Producer}
import play.api.libs.json.{JsError, JsSuccess, JsValue, Json}

@Singleton
class SearchAnalysisController @Inject()(analysisDao: AnalysisDao,
                                         sampleDao: SampleDao,
                                        qualitometerDao: QualitometerDao) extends Producer {
  /**
   * An unknown station sets analyses to null, which is answered with {"error":404}. A known
   * station with no samples still answers with an empty JSON array.
   */
  def searchAnalysisOfOperation(message: JsValue): String = {
    message.validate(Operation.operationReads) match {
      case JsSuccess(param, _) =>
        val idStation = param._2.toInt
        val analyses = qualitometerDao.get(idStation) match {
          case Some(qualitometer) =>
            LogUtil.info("Qualitometer with id " + qualitometer.id + " found research analysis ")
            val bssCode = qualitometer.code
            // The analyses of each sample are joined in the order sampleDao returns the samples.
            sampleDao.find(param._1, param._2).flatMap { c =>
              analysisDao.findBySample(c.id, param._2, bssCode)
            }
          case None =>
            LogUtil.info("No Qualitometer found for id " + param._2 + " on research analysis ")
            null
        }
        if (analyses == null) {
          Json.obj("error" -> 404).toString()
        } else {
          Json.toJson(analyses).toString()
        }

      case error: JsError =>
        LogUtil.error("Error validate Json to get operation :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
    }
  }

  /**
   * Unlike searchAnalysisOfOperation, an unknown station gives an empty JSON array, not a 404
   * object.
   */
  def getAllAnalyseByGroupOperation(message: JsValue): String = {
    message.validate(Operation.operationGroupReads).fold(
      error => {
        LogUtil.error("Error validate Json to get all analysis :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      params => {
        // The validated value is a pair of the operation ids and the station id. The station id is
        // parsed to Int only for the qualitometer lookup.
        val (ids, idStation) = params
        val analyses = qualitometerDao.get(idStation.toInt) match {
          case Some(qualito) =>
            val bssCode = qualito.code
            sampleDao.getAllByOperationGroup(ids, idStation).flatMap { c =>
              analysisDao.findBySample(c.id, idStation, bssCode)
            }
          case None =>
            LogUtil.info("No Qualitometer found for id " + idStation + " on research analysis ")
            Seq()
        }
        Json.toJson(analyses).toString()
      }
    )
  }
}
