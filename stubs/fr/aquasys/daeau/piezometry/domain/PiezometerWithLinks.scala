// Stands in for the maker's piezometry library: a piezometer to create, with the networks it belongs to.
package fr.aquasys.daeau.piezometry.domain

import fr.aquasys.daeau.piezometry.model.Piezometer
import play.api.libs.json.{Json, Reads}

case class PiezometerWithLinks(piezometer: Piezometer, networks: Seq[Int])

object PiezometerWithLinks {
  implicit val reads: Reads[PiezometerWithLinks] = Json.reads[PiezometerWithLinks]
}
