package controllers

import javax.inject.Inject

import fr.aquasys.rabbitmq.util.LogUtil
import model.StationFile
import play.api.Configuration
import play.api.libs.functional.syntax._
import play.api.libs.json._

class PicturesController @Inject()(implicit configuration: Configuration, logUtil: LogUtil) {

  /** (stationType, code) */
  val pictureRead: Reads[(String, String)] = ((JsPath \ "stationType").read[String] and (JsPath \ "code").read[String]).tupled

  /** The pictures of a station: files named "<code>_..." in the station type's directory of the pictures directory. */
  def getPictures(message: JsValue): String =
    message.validate(pictureRead).fold(
      error => {
        logUtil.error("Error validate Json to get station pictures :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString()
      },
      {
        case (stationType, code) => Json.toJson(StationFile.list("files.pictures", stationType)(_.getName.startsWith(code + "_"))).toString()
      }
    )
}
