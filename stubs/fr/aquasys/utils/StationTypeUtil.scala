// Stands in for the maker's utility library: the station types, by name and by numeric code.
package fr.aquasys.utils

import play.api.libs.json.{Json, Writes}

object StationTypeUtil {

  case class StationTypeValue(code: Int, name: String)

  object StationTypeValue {
    implicit val writes: Writes[StationTypeValue] = Json.writes[StationTypeValue]
  }

  val PIEZOMETRY = StationTypeValue(1, "piezometry")
  val PLUVIOMETRY = StationTypeValue(2, "pluviometry")
  val QUALITY = StationTypeValue(3, "quality")
  val HYDROMETRY = StationTypeValue(4, "hydrometry")
  val PRODUCTION = StationTypeValue(5, "productionUnit")
  val DISTRIBUTION = StationTypeValue(6, "distributionUnit")
  val INSTALLATION = StationTypeValue(7, "installation")
  val RESOURCE = StationTypeValue(8, "resource")
  val UNKNOWN = StationTypeValue(0, "unknown")

  def getParams: Seq[StationTypeValue] = Seq(PIEZOMETRY, PLUVIOMETRY, QUALITY, HYDROMETRY, PRODUCTION, DISTRIBUTION, INSTALLATION, RESOURCE)

  def StationType(name: String): StationTypeValue = getParams.find(_.name.equalsIgnoreCase(name)).getOrElse(UNKNOWN)

  def StationType(code: Int): StationTypeValue = getParams.find(_.code == code).getOrElse(UNKNOWN)
}
