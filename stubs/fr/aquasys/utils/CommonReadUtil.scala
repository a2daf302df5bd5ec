// Stands in for the maker's utility library: the JSON reads that the handlers share.
package fr.aquasys.utils

import play.api.libs.functional.syntax._
import play.api.libs.json.{JsPath, Reads}

object CommonReadUtil {
  val idsRead: Reads[Seq[Int]] = (JsPath \ "ids").read[Seq[Int]]
  val userReads: Reads[String] = (JsPath \ "user").read[String]
  val idReadsDouble: Reads[Double] = (JsPath \ "id").read[Double]
  val codeReads: Reads[String] = (JsPath \ "code").read[String]
  val stationTypeReads: Reads[String] = (JsPath \ "stationType").read[String]
  val idAndStationTypeReads: Reads[(Int, String)] = ((JsPath \ "id").read[Int] and (JsPath \ "stationType").read[String]).tupled
}

object EventUtil {
  val eventIdAndStationIdAndEmailRead: Reads[(Int, Double, String)] =
    ((JsPath \ "eventId").read[Int] and (JsPath \ "stationId").read[Double] and (JsPath \ "email").read[String]).tupled
}
