/*
 * Lists and sets data types through DataTypeDao. getByProject reads a project code with
 * CommonReadUtil.codeReads. setByProject hands the pair read by DataType.projectAndDataTypesReads
 * to the dao and answers its result under update. Both fold branches produce a JsValue, so a
 * single toString after the fold serves both the error and the success reply.
 */
package controllers.datatype

import fr.aquasys.daeau.station.model.{DataType, DataTypeDao}
import fr.aquasys.rabbitmq.util.LogUtil
import fr.aquasys.utils.CommonReadUtil
import javax.inject.Inject
import play.api.libs.json.{JsError, JsValue, Json}

class DataTypeController @Inject()(implicit dataTypeDao: DataTypeDao, logUtil: LogUtil) {

  /**
   * Ignores the message and lists every data type.
   */
  def getAll(message: JsValue): String = Json.toJson(dataTypeDao.getAll).toString()

  def getByProject(message: JsValue): String =
    message.validate(CommonReadUtil.codeReads).fold(
      error => {
        logUtil.error("Error validate Json to get data types of a project :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400)
      },
      project => Json.toJson(dataTypeDao.getByProject(project))
    ).toString()

  def setByProject(message: JsValue): String =
    message.validate(DataType.projectAndDataTypesReads).fold(
      error => {
        logUtil.error("Error validate Json to set data types of a project :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400)
      },
      params => Json.obj("update" -> dataTypeDao.setByProject(params._1, params._2))
    ).toString()
}
