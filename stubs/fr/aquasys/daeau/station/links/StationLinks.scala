// Stands in for the maker's station library: the links between stations (lien_stations), their contributors and accessibilities.
package fr.aquasys.daeau.station.links

import anorm._
import com.google.inject.ImplementedBy
import fr.aquasys.daeau.piezometry.domain.input.ContributorLinkInput
import fr.aquasys.daeau.piezometry.model.PiezometerAccessibility
import fr.aquasys.daeau.quality.domain.output.QualitometerEventOutput
import fr.aquasys.utils.StationTypeUtil.StationType
import javax.inject.Inject
import model.QualitometerLink
import play.api.db.Database
import play.api.libs.json._

package stationlink {

  case class StationLink(id: String, stationType: Long, stationLinkedId: String, stationLinkedType: Long, linkType: Option[String])

  object StationLink {
    implicit val stationLinkFormat: OFormat[StationLink] = Json.format[StationLink]
  }

  /** A row of lien_stations with the type name of the linked station. */
  case class StationLinkDetailed(link: QualitometerLink, typeName: String) {
    def stationLinkedId: Int = link.stationLinkedId.toInt
    def toStringLight: String = Json.obj("stationLinkedId" -> stationLinkedId, "typeName" -> typeName).toString
  }

  object StationLinkDetailed {
    implicit val stationLinkDetailedWrites: Writes[StationLinkDetailed] =
      Writes(detailed => Json.toJson(detailed.link).as[JsObject] + ("typeName" -> JsString(detailed.typeName)))
  }

  @ImplementedBy(classOf[AnormStationLinkDao])
  trait StationLinkDao {
    type Events = Seq[QualitometerEventOutput]

    def get(code: String, stationType: Long): Seq[StationLinkDetailed]
    /** The links of the station and those of the stations it is linked to. */
    def getDeeper(code: String, stationType: Long): Seq[StationLinkDetailed]
    def add(link: StationLink): Int
    def delete(link: StationLink): Int
    /** The events of the linked stations: quality, piezometry, hydrometry, pluviometry, installation, production unit. */
    def getStationEvents(code: String, stationType: Int): (Events, Events, Events, Events, Events, Events)
  }

  class AnormStationLinkDao @Inject()(database: Database) extends StationLinkDao {

    private def detailed(links: Seq[QualitometerLink]) = links.map(link => StationLinkDetailed(link, StationType(link.stationLinkedType.toInt).name))

    override def get(code: String, stationType: Long): Seq[StationLinkDetailed] = database.withConnection { implicit c =>
      detailed(SQL"select * from lien_stations where idstation = $code and typestation = $stationType".as(QualitometerLink.parser.*))
    }

    override def getDeeper(code: String, stationType: Long): Seq[StationLinkDetailed] = database.withConnection { implicit c =>
      detailed(SQL"""select * from lien_stations where (idstation = $code and typestation = $stationType) or (idstation, typestation) in
                     (select idstationliee, typestationliee from lien_stations where idstation = $code and typestation = $stationType)"""
        .as(QualitometerLink.parser.*))
    }

    override def add(link: StationLink): Int = database.withConnection { implicit c =>
      SQL"""insert into lien_stations values (${link.id}, ${link.stationType}, ${link.stationLinkedId}, ${link.stationLinkedType},
            ${link.linkType})""".executeUpdate()
    }

    override def delete(link: StationLink): Int = database.withConnection { implicit c =>
      SQL"""delete from lien_stations where idstation = ${link.id} and typestation = ${link.stationType}
            and idstationliee = ${link.stationLinkedId} and typestationliee = ${link.stationLinkedType}""".executeUpdate()
    }

    override def getStationEvents(code: String, stationType: Int): (Events, Events, Events, Events, Events, Events) =
      database.withConnection { implicit c =>
        val events = SQL"""select e.* from lien_stations l, (
              select 3 as typestation, codequalitometre as station, numero, type, dateevenement, commentaires from evenements_qualito
              union all select 1, codepiezometre, numero, type, dateevenement, commentaires from evenements
              union all select typestation, codestation, numero, type, dateevenement, commentaires from evenements_stations) e
            where l.idstation = $code and l.typestation = $stationType and e.typestation = l.typestationliee
            and e.station = to_number(l.idstationliee, '9999999999999.9')""".as((SqlParser.int("typestation") ~ QualitometerEventOutput.parser).*)
        def of(linkedType: Int): Events = events.collect { case `linkedType` ~ event => event }
        (of(3), of(1), of(4), of(2), of(7), of(5))
      }
  }
}

package contributor {

  @ImplementedBy(classOf[AnormStationContributorDao])
  trait StationContributorDao {
    def getAll(stationType: String): Seq[ContributorLinkInput]
  }

  class AnormStationContributorDao @Inject()(database: Database) extends StationContributorDao {
    override def getAll(stationType: String): Seq[ContributorLinkInput] = database.withConnection { implicit c =>
      SQL"select * from contributeurs_stations where typestation = $stationType".as(ContributorLinkInput.parser.*)
    }
  }
}

package accessibilities {

  object Accessibilities {
    implicit val accessibilityWrites: Writes[PiezometerAccessibility] = PiezometerAccessibility.format
  }

  @ImplementedBy(classOf[AnormStationAccessibilitiesDao])
  trait StationAccessibilitiesDao {
    def getAll(stationType: String): Seq[PiezometerAccessibility]
  }

  class AnormStationAccessibilitiesDao @Inject()(database: Database) extends StationAccessibilitiesDao {
    override def getAll(stationType: String): Seq[PiezometerAccessibility] = database.withConnection { implicit c =>
      SQL"select * from accessibilites_stations where typestation = $stationType".as(PiezometerAccessibility.parser.*)
    }
  }
}
