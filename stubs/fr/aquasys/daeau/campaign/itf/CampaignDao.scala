// Stands in for the maker's campaign library: the campaign DAOs, over the campagnes* tables.
package fr.aquasys.daeau.campaign.itf

import anorm._
import anorm.JodaParameterMetaData._
import com.google.inject.ImplementedBy
import fr.aquasys.daeau.campaign.domain._
import fr.aquasys.daeau.campaign.domain.input.CampaignInput
import javax.inject.Inject
import model.input.{CampaignParameterInput, CampaignStationInput}
import model.{CampaignParameter, CampaignStation, PrevisionalVisitNumber, VisitNumberInProgress}
import play.api.db.Database

/** The campaigns of each station type (typestation: 1 piezometry, 2 pluviometry, 3 quality, 4 hydrometry, 7 installation). */
@ImplementedBy(classOf[AnormCampaignDao])
trait CampaignDao {
  def getAll(stationType: Long, user: String): Seq[Campaign]
  def get(id: Double, user: String): Option[Campaign]
  def getByStation(id: Double, stationType: Long, user: String): Seq[Campaign]
  /** (new id, rows inserted) */
  def insert(stationType: Long, campaign: CampaignInput, user: String): (Int, Int)
  def update(id: Double, campaign: CampaignInput, user: String): Int
  def delete(id: Double): Int
  def piezometryCampaignsProgression(stationType: Long, user: String): Seq[CampaignProgress]
  def pluviometryCampaignsProgression(stationType: Long, user: String): Seq[CampaignProgress]
  def qualityCampaignsProgression(stationType: Long, user: String): Seq[CampaignProgress]
  def hydrometryCampaignsProgression(stationType: Long, user: String): Seq[CampaignProgress]
  def installationCampaignsProgression(stationType: Long, user: String): Seq[CampaignProgress]
  def piezometryCampaignProgression(id: Double): CampaignProgress
  def pluviometryCampaignProgression(id: Double): CampaignProgress
  def qualityCampaignProgression(id: Double): CampaignProgress
  def hydrometryCampaignProgression(id: Double): CampaignProgress
  def installationCampaignProgression(id: Double): CampaignProgress
  /** The stations of installation campaigns that have something to do (afaire). */
  def getCampaignsActions(queryParams: Option[CampaignQueryParams], user: String): Seq[CampaignStation]
  def getInstallationCampaigns(queryParams: Option[CampaignQueryParams], user: String): Seq[Campaign]
}

class AnormCampaignDao @Inject()(database: Database) extends CampaignDao {

  override def getAll(stationType: Long, user: String): Seq[Campaign] = campaigns(stationType, None)

  override def get(id: Double, user: String): Option[Campaign] = database.withConnection { implicit c =>
    SQL"select * from campagnes where codecampagne = $id".as(Campaign.parser.singleOpt)
  }

  override def getByStation(id: Double, stationType: Long, user: String): Seq[Campaign] = campaigns(stationType, Some(id))

  /** The campaigns of a station type, or those of them that hold the station. */
  private def campaigns(stationType: Long, stationId: Option[Double]): Seq[Campaign] = database.withConnection { implicit c =>
    val all = stationId.isEmpty
    val station = stationId.getOrElse(-1.0)
    SQL"""select * from campagnes c where typestation = $stationType and ($all or exists
          (select 1 from campagnes_stations s where s.codecampagne = c.codecampagne and s.codesite = $station)) order by codecampagne"""
      .as(Campaign.parser.*)
  }

  override def insert(stationType: Long, campaign: CampaignInput, user: String): (Int, Int) = database.withConnection { implicit c =>
    val id = SQL"""insert into campagnes (codecampagne, typestation, nom, statut, datedebut, datefin, login)
          values ((select coalesce(max(codecampagne), 0) + 1 from campagnes), $stationType, ${campaign.name}, ${campaign.status},
          ${campaign.beginningDate}, ${campaign.endDate}, $user) returning codecampagne""".as(SqlParser.scalar[Int].single)
    (id, 1)
  }

  override def update(id: Double, campaign: CampaignInput, user: String): Int = database.withConnection { implicit c =>
    SQL"""update campagnes set nom = ${campaign.name}, statut = ${campaign.status}, datedebut = ${campaign.beginningDate},
          datefin = ${campaign.endDate}, login = $user where codecampagne = $id""".executeUpdate()
  }

  /** Deletes the campaign with its stations, visits, parameters, plannings and files. */
  override def delete(id: Double): Int = database.withTransaction { implicit c =>
    Seq("campagnes_stations", "campagnes_visites", "campagnes_parametres", "campagnes_planning", "campagnes_fichiers")
      .foreach(table => SQL(s"delete from $table where codecampagne = {id}").on("id" -> id).executeUpdate())
    SQL"delete from campagnes where codecampagne = $id".executeUpdate()
  }

  /** For each campaign of the type (or the one asked): its stations, and those visited (for installations, those
   * with a visit of the campaign in campagnes_visites; for the others, those with a visit date). */
  private def progression(stationType: Int, id: Option[Double]): Seq[CampaignProgress] = database.withConnection { implicit c =>
    val all = id.isEmpty
    val campaignId = id.getOrElse(-1.0)
    SQL"""select c.codecampagne as codepiezometre, count(s.codesite)::INTEGER as nbtournees, count(s.codesite) filter (where
          c.typestation <> 7 and s.datepassage is not null or c.typestation = 7 and exists (select 1 from campagnes_visites v
          where v.codecampagne = c.codecampagne and v.codeinstallation = s.codesite))::INTEGER as "visitNumber"
          from campagnes c left join campagnes_stations s on s.codecampagne = c.codecampagne
          where c.typestation = $stationType and ($all or c.codecampagne = $campaignId) group by c.codecampagne order by c.codecampagne"""
      .as((PrevisionalVisitNumber.parser ~ VisitNumberInProgress.parser).*)
      .map { case planned ~ visited => CampaignProgress(planned.code, planned.visitNumber.getOrElse(0), visited.visitNumber.getOrElse(0)) }
  }

  private def campaignProgression(stationType: Int, id: Double): CampaignProgress =
    progression(stationType, Some(id)).headOption.getOrElse(CampaignProgress(id.toInt, 0, 0))

  override def piezometryCampaignsProgression(stationType: Long, user: String): Seq[CampaignProgress] = progression(1, None)
  override def pluviometryCampaignsProgression(stationType: Long, user: String): Seq[CampaignProgress] = progression(2, None)
  override def qualityCampaignsProgression(stationType: Long, user: String): Seq[CampaignProgress] = progression(3, None)
  override def hydrometryCampaignsProgression(stationType: Long, user: String): Seq[CampaignProgress] = progression(4, None)
  override def installationCampaignsProgression(stationType: Long, user: String): Seq[CampaignProgress] = progression(7, None)
  override def piezometryCampaignProgression(id: Double): CampaignProgress = campaignProgression(1, id)
  override def pluviometryCampaignProgression(id: Double): CampaignProgress = campaignProgression(2, id)
  override def qualityCampaignProgression(id: Double): CampaignProgress = campaignProgression(3, id)
  override def hydrometryCampaignProgression(id: Double): CampaignProgress = campaignProgression(4, id)
  override def installationCampaignProgression(id: Double): CampaignProgress = campaignProgression(7, id)

  override def getCampaignsActions(queryParams: Option[CampaignQueryParams], user: String): Seq[CampaignStation] =
    database.withConnection { implicit c =>
      val stationId = queryParams.flatMap(_.stationId)
      val all = stationId.isEmpty
      val station = stationId.getOrElse(-1.0)
      SQL"""select * from campagnes_stations where typestation = 7 and afaire is not null and ($all or codesite = $station)
            order by codecampagne, codesite""".as(CampaignStation.parser.*)
    }

  override def getInstallationCampaigns(queryParams: Option[CampaignQueryParams], user: String): Seq[Campaign] =
    campaigns(7, queryParams.flatMap(_.stationId))
}

/** The visits of installations in campaigns (campagnes_visites). */
@ImplementedBy(classOf[AnormVisitDao])
trait VisitDao {
  def getCampaignVisits(idCampaign: Long): Seq[Visit]
  def deleteVisit(idCampaign: Long, idInstallation: Long): Int
}

class AnormVisitDao @Inject()(database: Database) extends VisitDao {
  override def getCampaignVisits(idCampaign: Long): Seq[Visit] = database.withConnection { implicit c =>
    SQL"select * from campagnes_visites where codecampagne = $idCampaign order by codeinstallation".as(Visit.parser.*)
  }

  override def deleteVisit(idCampaign: Long, idInstallation: Long): Int = database.withConnection { implicit c =>
    SQL"delete from campagnes_visites where codecampagne = $idCampaign and codeinstallation = $idInstallation".executeUpdate()
  }
}

@ImplementedBy(classOf[AnormCampaignFileDao])
trait CampaignFileDao {
  def getAll(idCampaign: Double): Seq[CampaignFile]
}

class AnormCampaignFileDao @Inject()(database: Database) extends CampaignFileDao {
  override def getAll(idCampaign: Double): Seq[CampaignFile] = database.withConnection { implicit c =>
    SQL"select * from campagnes_fichiers where codecampagne = $idCampaign order by nom".as(CampaignFile.parser.*)
  }
}

@ImplementedBy(classOf[AnormCampaignParameterDao])
trait CampaignParameterDao {
  def get(id: Double): Seq[CampaignParameter]
  /** Replaces the parameters of the campaign. */
  def insert(id: Double, parameters: Seq[CampaignParameterInput]): Int
}

class AnormCampaignParameterDao @Inject()(database: Database) extends CampaignParameterDao {
  override def get(id: Double): Seq[CampaignParameter] = database.withConnection { implicit c =>
    SQL"select * from campagnes_parametres where codecampagne = $id order by codeparametre".as(CampaignParameter.parser.*)
  }

  override def insert(id: Double, parameters: Seq[CampaignParameterInput]): Int = database.withTransaction { implicit c =>
    SQL"delete from campagnes_parametres where codecampagne = $id".executeUpdate()
    parameters.map(input => CampaignParameter.toCampaignParameter(id, input.parameterCode, input)).map(p =>
      SQL"""insert into campagnes_parametres (codecampagne, codeparametre, codeunite, codelieu, codefraction, codesupport, frequence)
            values (${p.campaignId}, ${p.parameterCode}, ${p.unitCode}, ${p.placeCode}, ${p.fractionCode}, ${p.supportCode}, ${p.frequence})"""
        .executeUpdate()).sum
  }
}

@ImplementedBy(classOf[AnormCampaignPlanningDao])
trait CampaignPlanningDao {
  def getPlan(id: Double): Seq[CampaignPlanning]
  /** Replaces the plannings of the campaign. */
  def createPlan(id: Double, plannings: Seq[CampaignPlanning]): Int
}

class AnormCampaignPlanningDao @Inject()(database: Database) extends CampaignPlanningDao {
  override def getPlan(id: Double): Seq[CampaignPlanning] = database.withConnection { implicit c =>
    SQL"select * from campagnes_planning where codecampagne = $id order by datedebut".as(CampaignPlanning.parser.*)
  }

  override def createPlan(id: Double, plannings: Seq[CampaignPlanning]): Int = database.withTransaction { implicit c =>
    SQL"delete from campagnes_planning where codecampagne = $id".executeUpdate()
    plannings.map(p => SQL"insert into campagnes_planning (codecampagne, datedebut, datefin) values ($id, ${p.startDate}, ${p.endDate})"
      .executeUpdate()).sum
  }
}

/** The stations of the campaigns (campagnes_stations), each row with the station type of its campaign. */
@ImplementedBy(classOf[AnormCampaignStationDao])
trait CampaignStationDao {
  def getAllCampaignPiezometer(user: String): Seq[CampaignStation]
  def getAllCampaignPluviometer(user: String): Seq[CampaignStation]
  def getAllCampaignQualitometer(user: String): Seq[CampaignStation]
  def getAllCampaignHydrometer(user: String): Seq[CampaignStation]
  def getAllCampaignInstallation(user: String): Seq[CampaignStation]
  /** The stations of the campaign id. */
  def getCampaignPiezometer(id: Double, user: String): Seq[CampaignStation]
  def getCampaignPluviometer(id: Double, user: String): Seq[CampaignStation]
  def getCampaignQualitometer(id: Double, user: String): Seq[CampaignStation]
  def getCampaignHydrometer(id: Double, user: String): Seq[CampaignStation]
  def getCampaignInstallation(id: Double, user: String): Seq[CampaignStation]
  /** Replaces the stations of the campaign id. */
  def insert(id: Double, stationType: Long, campaignStations: Seq[CampaignStationInput]): Int
  /** Deletes the stations of the campaign id. */
  def delete(id: Double): Int
}

class AnormCampaignStationDao @Inject()(database: Database) extends CampaignStationDao {

  private def stations(stationType: Int, id: Option[Double]): Seq[CampaignStation] = database.withConnection { implicit c =>
    val all = id.isEmpty
    val campaignId = id.getOrElse(-1.0)
    SQL"""select * from campagnes_stations where typestation = $stationType and ($all or codecampagne = $campaignId)
          order by codecampagne, ordrepassage, codesite""".as(CampaignStation.parser.*)
  }

  override def getAllCampaignPiezometer(user: String): Seq[CampaignStation] = stations(1, None)
  override def getAllCampaignPluviometer(user: String): Seq[CampaignStation] = stations(2, None)
  override def getAllCampaignQualitometer(user: String): Seq[CampaignStation] = stations(3, None)
  override def getAllCampaignHydrometer(user: String): Seq[CampaignStation] = stations(4, None)
  override def getAllCampaignInstallation(user: String): Seq[CampaignStation] = stations(7, None)
  override def getCampaignPiezometer(id: Double, user: String): Seq[CampaignStation] = stations(1, Some(id))
  override def getCampaignPluviometer(id: Double, user: String): Seq[CampaignStation] = stations(2, Some(id))
  override def getCampaignQualitometer(id: Double, user: String): Seq[CampaignStation] = stations(3, Some(id))
  override def getCampaignHydrometer(id: Double, user: String): Seq[CampaignStation] = stations(4, Some(id))
  override def getCampaignInstallation(id: Double, user: String): Seq[CampaignStation] = stations(7, Some(id))

  override def insert(id: Double, stationType: Long, campaignStations: Seq[CampaignStationInput]): Int = database.withTransaction { implicit c =>
    SQL"delete from campagnes_stations where codecampagne = $id".executeUpdate()
    campaignStations.map(input => CampaignStation.toCampaignStation(id, input.stationId, input)).map(s =>
      SQL"""insert into campagnes_stations (codecampagne, typestation, codesite, ordrepassage, datepassage, acces, telcontact, afaire)
            values (${s.campaignId}, $stationType, ${s.stationId}, ${s.visitOrder}, ${s.visitDate}, ${s.access}, ${s.contactPhone}, ${s.todo})"""
        .executeUpdate()).sum
  }

  override def delete(id: Double): Int = database.withConnection { implicit c =>
    SQL"delete from campagnes_stations where codecampagne = $id".executeUpdate()
  }
}
