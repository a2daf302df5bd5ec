// Stands in for the maker's quality library: a station named by its code in a message.
package fr.aquasys.daeau.quality.domain

import play.api.libs.json.{JsPath, Reads}

case class Station(code: String)

object Station {
  implicit val reads: Reads[Station] = (JsPath \ "code").read[String].map(Station(_))
}
