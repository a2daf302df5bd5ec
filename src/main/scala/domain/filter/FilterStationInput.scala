/*
 * Reads the user and module of a station-filter request from JSON; both fields are required, so a
 * body missing either one fails the read.
 */
package domain.filter

import play.api.libs.functional.syntax._
import play.api.libs.json.{JsPath, Reads}

case class FilterStationInput(user: String, module: String)

object FilterStationInput {
  val filterStationReads: Reads[FilterStationInput] =
    ((JsPath \ "user").read[String] and (JsPath \ "module").read[String]) (FilterStationInput.apply _)
}
