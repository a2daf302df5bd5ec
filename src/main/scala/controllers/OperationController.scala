/*
 * Answers JSON request messages about operations with JSON reply strings, using the injected
 * operation DAO for data. Each handler first validates the message with a Play JSON reader. A
 * failed validation or a missing record yields a small object holding only an error code (400 or
 * 404), never an exception.
 */
package controllers

import javax.inject.Inject

import dao.searchAnalysis.itf.{OperationDao, SampleDao}
import fr.aquasys.daeau.quality.model.Operation
import fr.aquasys.rabbitmq.api.LogUtil
import fr.aquasys.utils.CommonReadUtil.idsRead
import play.api.libs.json._

class OperationController @Inject() (implicit operationDao: OperationDao, sampleDao: SampleDao, logUtil : fr.aquasys.rabbitmq.util.LogUtil) {
  import Operation._
  def getOperation(message: JsValue) : String =
    // The reader yields a pair, and both elements go to find in order, so a lookup needs both
    // keys.
    message.validate(operationReads).fold(
      error => {
        LogUtil.error("Error validate Json to get operation :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      operation => {
        operationDao.find(operation._1, operation._2) match {
          case Some(operationResult) =>
            LogUtil.info("Operation " + operation._1 + " found for station " + operation._2)
            Json.toJson(operationResult).toString()
          case None =>
            LogUtil.error("Operation " + operation._1 + " not found " + operation._2)
            Json.obj("error" -> 404).toString()
        }
      })

  def getAll(message: JsValue) : String = Json.toJson(operationDao.getAll).toString()

  def getAllWithIds(message: JsValue) : String =
    message.validate(idsRead).fold(
      error => {
        LogUtil.error("Error validate Json to get station ids :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      ids => {
        // Ids are converted to Double before the DAO call, so 12 becomes 12.0, and an empty list
        // passes through unchanged.
        Json.toJson(operationDao.getAll(ids.map(_.toDouble))).toString()
      }
    )

}
