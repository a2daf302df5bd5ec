// Stands in for the maker's campaign library: the campaigns, their progress, visits, files and plannings.
package fr.aquasys.daeau.campaign.domain

import anorm.SqlParser.get
import anorm.{RowParser, ~}
import org.joda.time.DateTime
import play.api.libs.json.JodaReads._
import play.api.libs.json.JodaWrites._
import play.api.libs.json._

/** A row of campagnes; login is the user of the last insert or update. */
case class Campaign(id: Int, name: String, status: Option[Int], beginningDate: Option[DateTime], endDate: Option[DateTime], login: Option[String])

object Campaign {
  implicit val writes: Writes[Campaign] = Json.writes[Campaign]

  val parser: RowParser[Campaign] =
    get[Int]("codecampagne") ~ get[String]("nom") ~ get[Option[Int]]("statut") ~ get[Option[DateTime]]("datedebut") ~
      get[Option[DateTime]]("datefin") ~ get[Option[String]]("login") map {
      case id ~ name ~ status ~ beginningDate ~ endDate ~ login => Campaign(id, name, status, beginningDate, endDate, login)
    }
}

/** Filters of the installation campaigns: the campaigns of one station. */
case class CampaignQueryParams(stationId: Option[Double])

object CampaignQueryParams {
  implicit val reads: Reads[CampaignQueryParams] = (JsPath \ "stationId").readNullable[Double].map(CampaignQueryParams(_))
}

/** The number of stations of a campaign and how many of them have a visit date. */
case class CampaignProgress(id: Int, nbStation: Int, nbStationVisited: Int)

object CampaignProgress {
  implicit val writes: Writes[CampaignProgress] = Json.writes[CampaignProgress]
}

/** A row of campagnes_visites: a visit of an installation in a campaign. */
case class Visit(idCampaign: Int, idInstallation: Int, visitDate: Option[DateTime])

object Visit {
  implicit val writes: Writes[Visit] = Json.writes[Visit]

  val parser: RowParser[Visit] = get[Int]("codecampagne") ~ get[Int]("codeinstallation") ~ get[Option[DateTime]]("datevisite") map {
    case idCampaign ~ idInstallation ~ visitDate => Visit(idCampaign, idInstallation, visitDate)
  }
}

/** A row of campagnes_fichiers: a file of a campaign. */
case class CampaignFile(name: String, path: String)

object CampaignFile {
  implicit val writes: Writes[CampaignFile] = Json.writes[CampaignFile]

  val parser: RowParser[CampaignFile] = get[String]("nom") ~ get[String]("chemin") map { case name ~ path => CampaignFile(name, path) }
}

/** A row of campagnes_planning: a period of a campaign. */
case class CampaignPlanning(startDate: DateTime, endDate: DateTime)

object CampaignPlanning {
  implicit val format: Format[CampaignPlanning] = Json.format[CampaignPlanning]

  val parser: RowParser[CampaignPlanning] = get[DateTime]("datedebut") ~ get[DateTime]("datefin") map {
    case startDate ~ endDate => CampaignPlanning(startDate, endDate)
  }
}
