/*
 * Lists stations from four station tables as one Seq and tags each row with a category label.
 */
package dao

import javax.inject.Inject

import anorm._
import model.Station
import play.api.db.Database

class AnormStationDao @Inject() (implicit database: Database) extends StationDao {

  override def getAll() : Seq[Station] = {
    database.withConnection { implicit c =>
      // union drops duplicate rows. The identifiant and codehydro columns are renamed to codebss
      // so that all four selects have one column shape for Station.parser.
      SQL"""
            select 'qualite' as categorie, codebss , nom  from  qualitometres
            union
            select 'piezometrie' as categorie, codebss , nom  from piezometres
            union
            select 'pluviometrie' as categorie, identifiant as codebss , nom  from pluviometres
            union
            select 'hydrometrie' as categorie, codehydro  as codebss , nom from stations_hydro
      """.as(Station.parser.*)
    }
  }

}
