/*
 * Reads station links and ESU station rows through Anorm, and each query borrows a connection from
 * the injected Database. The link queries parse lien_stations rows with QualitometerLink.parser,
 * either filtered by station code or unfiltered.
 */
package dao.qualitometer

import anorm._
import dao.qualitometer.itf.QualitometerLinkDao
import domain.output.StationEsuOutput
import javax.inject.Inject
import model.QualitometerLink
import play.api.db.Database

class AnormQualitometerLinkDao @Inject() (implicit database: Database) extends QualitometerLinkDao {

  override def get(code: String): Seq[QualitometerLink] = database.withConnection { implicit c =>
    SQL"""select * from lien_stations where idstation = $code"""
      .as(QualitometerLink.parser.*)
  }

  override def getStations(code: String): Seq[QualitometerLink] = database.withConnection { implicit c =>
    // Keeps only links where both the station type and the linked station type are 1, 2, 3 or 4.
    SQL"""select * from lien_stations where idstation = $code and typestation in (1, 2, 3, 4)
           and typestationliee in (1, 2, 3, 4)"""
      .as(QualitometerLink.parser.*)
  }

  override def getStationsESU(): Seq[StationEsuOutput] = database.withConnection { implicit c =>
    // A qualitometer with no network row still comes through the left join, because its null dates
    // pass the date checks. One that has only expired network rows is dropped. The codes are cast
    // to INTEGER for StationEsuOutput.parser.
    SQL"""SELECT q.codequalitometre::INTEGER,q.codebss , r.codereseau::INTEGER FROM qualitometres q left join lien_qualito_reseaux r on  r.codequalitometre = q.codequalitometre
             where (r.datedebut <= now() or r.datedebut is null) and (r.datefin > now() or r.datefin is null)
            and typestation in ('1', '2', '3', '5', '6') and q.codebss is not null """
      .as(StationEsuOutput.parser.*)
  }

  override def getAll(): Seq[QualitometerLink] = database.withConnection { implicit c =>
    SQL"""select * from lien_stations"""
      .as(QualitometerLink.parser.*)
  }

}
