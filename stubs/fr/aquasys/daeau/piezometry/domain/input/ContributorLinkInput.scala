// Stands in for the maker's piezometry library: a contributor linked to a station (a row of contributeurs_stations; type 1 for piezometers).
package fr.aquasys.daeau.piezometry.domain.input

import anorm.{Macro, RowParser}
import play.api.libs.json.{JsPath, Json, OFormat, Reads}

case class ContributorLinkInput(idStation: Int, idContributor: Int, role: Option[String])

object ContributorLinkInput {
  implicit val format: OFormat[ContributorLinkInput] = Json.format[ContributorLinkInput]
  val contributorLinksRead: Reads[Seq[ContributorLinkInput]] = (JsPath \ "links").read[Seq[ContributorLinkInput]]
  val parser: RowParser[ContributorLinkInput] = Macro.parser[ContributorLinkInput]("idstation", "codecontributeur", "role")
}
