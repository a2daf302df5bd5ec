// Stands in for the maker's piezometry library: the piezometers, rows of piezometres.
package fr.aquasys.daeau.piezometry.itf

import anorm._
import anorm.JodaParameterMetaData._
import com.google.inject.ImplementedBy
import fr.aquasys.daeau.piezometry.domain.input.ContributorLinkInput
import fr.aquasys.daeau.piezometry.model.{AltimetrySystem, Landmark, Piezometer, PiezometerAccessibility}
import fr.aquasys.daeau.station.model.StationLight
import javax.inject.Inject
import play.api.db.Database

@ImplementedBy(classOf[AnormPiezometerDaeau])
trait PiezometerDaeau {
  def updateContact(user: String, id: Int, contactCode: Option[Int]): Int

  /** The given stations, or all of them when ids is None. */
  def getStationsLight(ids: Option[Seq[Int]]): Seq[StationLight]

  /** The piezometer of this BSS code. */
  def find(code: String): Option[Piezometer]

  def get(id: Int): Option[Piezometer]

  /** All piezometers, or those whose name or code contains searchValue. */
  def getAll(searchValue: Option[String]): Seq[Piezometer]

  def getByIds(ids: Seq[Int]): Seq[Piezometer]

  def getByWatershed(watershed: String): Seq[Piezometer]

  def getByWatermass(watermass: String): Seq[Piezometer]

  def getAllCodes: Seq[String]

  /** Inserts the piezometer under the next free id, with its networks; gives that id. */
  def create(piezometer: Piezometer, networks: Seq[Int]): Int

  def update(piezometer: Piezometer): Int

  def updateNetworks(id: Int, networks: Seq[Int]): Int

  /** Deletes the piezometer and its rows in the other piezometres_* tables but the measures. */
  def delete(id: Int): Int

  /** Deletes its measures. */
  def deleteData(id: Int): Int

  def updateLocalisation(id: Int, x: Double, y: Double, projection: Int): Int

  def getAltimetrySystems(code: String): Seq[AltimetrySystem]

  def getLandmarks(code: String): Seq[Landmark]

  def getAllContributorLinks: Seq[ContributorLinkInput]

  /** Replaces every contributor link with these. */
  def setAllContributorLinks(links: Seq[ContributorLinkInput]): Int

  def createContributorLinks(links: Seq[ContributorLinkInput]): Int

  def getAllAccessibilities: Seq[PiezometerAccessibility]

  /** Updates each description, by station and order. */
  def updateAccessibilities(accessibilities: Seq[PiezometerAccessibility]): Int

  def createAccessibilities(accessibilities: Seq[PiezometerAccessibility]): Int
}

class AnormPiezometerDaeau @Inject()(database: Database) extends PiezometerDaeau {

  override def updateContact(user: String, id: Int, contactCode: Option[Int]): Int = database.withConnection { implicit c =>
    SQL"update piezometres set codecontact = $contactCode where codepiezometre = $id".executeUpdate()
  }

  override def getStationsLight(ids: Option[Seq[Int]]): Seq[StationLight] = database.withConnection { implicit c =>
    val all = ids.isEmpty
    val selected: Seq[Int] = ids.getOrElse(Seq(-1))
    SQL"""select p.codepiezometre as id, p.codebss as code, p.nom as name, t.nom as city, p.codecommune as towncode, p.x, p.y, p.typeprojection as projection
          from piezometres p left join communes t on t.code = p.codecommune
          where $all or p.codepiezometre in ($selected) order by p.codepiezometre"""
      .as(StationLight.parser.*)
  }

  override def find(code: String): Option[Piezometer] = database.withConnection { implicit c =>
    SQL"select * from piezometres where codebss = $code".as(Piezometer.parser.singleOpt)
  }

  override def get(id: Int): Option[Piezometer] = database.withConnection { implicit c =>
    SQL"select * from piezometres where codepiezometre = $id".as(Piezometer.parser.singleOpt)
  }

  override def getAll(searchValue: Option[String]): Seq[Piezometer] = database.withConnection { implicit c =>
    SQL"""select * from piezometres where $searchValue::varchar is null or nom ilike '%' || $searchValue || '%'
          or codebss ilike '%' || $searchValue || '%' order by codepiezometre""".as(Piezometer.parser.*)
  }

  override def getByIds(ids: Seq[Int]): Seq[Piezometer] = if (ids.isEmpty) Nil else database.withConnection { implicit c =>
    SQL"select * from piezometres where codepiezometre in ($ids) order by codepiezometre".as(Piezometer.parser.*)
  }

  override def getByWatershed(watershed: String): Seq[Piezometer] = database.withConnection { implicit c =>
    SQL"select * from piezometres where codebassinversant = $watershed order by codepiezometre".as(Piezometer.parser.*)
  }

  override def getByWatermass(watermass: String): Seq[Piezometer] = database.withConnection { implicit c =>
    SQL"select * from piezometres where codemasseeau = $watermass order by codepiezometre".as(Piezometer.parser.*)
  }

  override def getAllCodes: Seq[String] = database.withConnection { implicit c =>
    SQL"select codebss from piezometres where codebss is not null order by codebss".as(SqlParser.scalar[String].*)
  }

  override def create(piezometer: Piezometer, networks: Seq[Int]): Int = database.withTransaction { implicit c =>
    val id = SQL"select coalesce(max(codepiezometre), 0) + 1 from piezometres".as(SqlParser.scalar[Int].single)
    val p = piezometer
    SQL"""insert into piezometres (codepiezometre, codebss, nom, codecommune, designation, datecreation, datefermeture, x, y,
          typeprojection, altitude, codecontact, codebassinversant, codemasseeau) values ($id, ${p.code}, ${p.name}, ${p.townCode},
          ${p.designation}, ${p.creationDate}, ${p.closeDate}, ${p.x}, ${p.y}, ${p.projection}, ${p.altitude}, ${p.contact},
          ${p.watershed}, ${p.watermass})""".executeUpdate()
    insertNetworks(id, networks)
    id
  }

  override def update(p: Piezometer): Int = database.withConnection { implicit c =>
    SQL"""update piezometres set codebss = ${p.code}, nom = ${p.name}, codecommune = ${p.townCode}, designation = ${p.designation},
          datecreation = ${p.creationDate}, datefermeture = ${p.closeDate}, x = ${p.x}, y = ${p.y}, typeprojection = ${p.projection},
          altitude = ${p.altitude}, codecontact = ${p.contact}, codebassinversant = ${p.watershed}, codemasseeau = ${p.watermass}
          where codepiezometre = ${p.id}""".executeUpdate()
  }

  override def updateNetworks(id: Int, networks: Seq[Int]): Int = database.withTransaction { implicit c =>
    SQL"delete from piezometres_reseaux where codepiezometre = $id".executeUpdate()
    insertNetworks(id, networks)
  }

  private def insertNetworks(id: Int, networks: Seq[Int])(implicit c: java.sql.Connection): Int =
    networks.map(network => SQL"insert into piezometres_reseaux (codepiezometre, codereseau) values ($id, $network)".executeUpdate()).sum

  override def delete(id: Int): Int = database.withTransaction { implicit c =>
    Seq("piezometres_reseaux", "piezometres_systemes_altimetriques", "piezometres_reperes")
      .foreach(table => SQL(s"delete from $table where codepiezometre = {id}").on("id" -> id).executeUpdate())
    Seq("contributeurs_stations", "accessibilites_stations")
      .foreach(table => SQL(s"delete from $table where typestation = '1' and idstation = {id}").on("id" -> id).executeUpdate())
    SQL"delete from piezometres where codepiezometre = $id".executeUpdate()
  }

  override def deleteData(id: Int): Int = database.withConnection { implicit c =>
    SQL"delete from piezometres_mesures where codepiezometre = $id".executeUpdate()
  }

  override def updateLocalisation(id: Int, x: Double, y: Double, projection: Int): Int = database.withConnection { implicit c =>
    SQL"update piezometres set x = $x, y = $y, typeprojection = $projection where codepiezometre = $id".executeUpdate()
  }

  override def getAltimetrySystems(code: String): Seq[AltimetrySystem] = database.withConnection { implicit c =>
    SQL"""select a.* from piezometres_systemes_altimetriques a join piezometres p on p.codepiezometre = a.codepiezometre
          where p.codebss = $code order by a.datedebut""".as(AltimetrySystem.parser.*)
  }

  override def getLandmarks(code: String): Seq[Landmark] = database.withConnection { implicit c =>
    SQL"""select r.* from piezometres_reperes r join piezometres p on p.codepiezometre = r.codepiezometre
          where p.codebss = $code order by r.datedebut""".as(Landmark.parser.*)
  }

  override def getAllContributorLinks: Seq[ContributorLinkInput] = database.withConnection { implicit c =>
    SQL"select * from contributeurs_stations where typestation = '1' order by idstation, codecontributeur".as(ContributorLinkInput.parser.*)
  }

  override def setAllContributorLinks(links: Seq[ContributorLinkInput]): Int = database.withTransaction { implicit c =>
    SQL"delete from contributeurs_stations where typestation = '1'".executeUpdate()
    insertContributorLinks(links)
  }

  override def createContributorLinks(links: Seq[ContributorLinkInput]): Int = database.withConnection { implicit c =>
    insertContributorLinks(links)
  }

  private def insertContributorLinks(links: Seq[ContributorLinkInput])(implicit c: java.sql.Connection): Int =
    links.map(link => SQL"""insert into contributeurs_stations (typestation, idstation, codecontributeur, role)
      values ('1', ${link.idStation}, ${link.idContributor}, ${link.role})""".executeUpdate()).sum

  override def getAllAccessibilities: Seq[PiezometerAccessibility] = database.withConnection { implicit c =>
    SQL"select * from accessibilites_stations where typestation = '1' order by idstation, ordre".as(PiezometerAccessibility.parser.*)
  }

  override def updateAccessibilities(accessibilities: Seq[PiezometerAccessibility]): Int = database.withConnection { implicit c =>
    accessibilities.map(a => SQL"""update accessibilites_stations set description = ${a.description}
      where typestation = '1' and idstation = ${a.idStation} and ordre = ${a.order}""".executeUpdate()).sum
  }

  override def createAccessibilities(accessibilities: Seq[PiezometerAccessibility]): Int = database.withConnection { implicit c =>
    accessibilities.map(a => SQL"""insert into accessibilites_stations (typestation, idstation, ordre, description)
      values ('1', ${a.idStation}, ${a.order}, ${a.description})""".executeUpdate()).sum
  }
}
