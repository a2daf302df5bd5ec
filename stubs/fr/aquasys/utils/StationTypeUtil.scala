// Stands in for the maker's utility library: the station types, by name and by numeric code.
package fr.aquasys.utils

import fr.aquasys.daeau.quality.itf.UserDao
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

  /** Keeps the ids that the user's rows of utilisateurs_stations of this type allow. */
  private def allowedIds(user: String, stationType: String, ids: Seq[Double])(implicit userDao: UserDao): Seq[Double] = {
    val userIds = userDao.getStationIds(user, stationType)
    ids.filter(userIds.contains)
  }

  private def allowedIntIds(user: String, stationType: String, ids: Seq[Int])(implicit userDao: UserDao): Seq[Int] =
    allowedIds(user, stationType, ids.map(_.toDouble)).map(_.toInt)

  def getAllowedQualitometerIds(user: String, ids: Seq[Double], module: String)(implicit userDao: UserDao): Seq[Double] = allowedIds(user, "QUALITO", ids)

  def getAllowedPiezoIds(user: String, ids: Seq[Int], module: String)(implicit userDao: UserDao): Seq[Int] = allowedIntIds(user, "PIEZO", ids)

  def getAllowedHydroIds(user: String, ids: Seq[Int], module: String)(implicit userDao: UserDao): Seq[Int] = allowedIntIds(user, "HYDRO", ids)

  def getAllowedPluvioIds(user: String, ids: Seq[Int], module: String)(implicit userDao: UserDao): Seq[Int] = allowedIntIds(user, "PLUVIO", ids)

  def getAllowedInstallationIds(user: String, ids: Seq[Int], module: String)(implicit userDao: UserDao): Seq[Int] = allowedIntIds(user, "INSTALLATION", ids)

  def getAllowedProductionUnitIds(user: String, ids: Seq[Int], module: String)(implicit userDao: UserDao): Seq[Int] = allowedIntIds(user, "PRODUCTION", ids)

  def getAllowedUDIIds(user: String, ids: Seq[Int], module: String)(implicit userDao: UserDao): Seq[Int] = allowedIntIds(user, "UDI", ids)

  def getAllowedResourceIds(user: String, ids: Seq[Int], module: String)(implicit userDao: UserDao): Seq[Int] = allowedIntIds(user, "RESOURCE", ids)
}
