/*
 * Reads qualitometer operations from qualitometres_points_operations through the injected Play
 * database, opening one connection per call and turning each row into an Operation with
 * Operation.parser. Operations can be read by operation and station code, by a list of station
 * codes, or all at once.
 */
package dao.searchAnalysis

import anorm._
import dao.searchAnalysis.itf.OperationDao
import fr.aquasys.daeau.quality.model.Operation
import javax.inject.Inject
import play.api.db.Database

/**
 * Reads the operations of the qualitometers from qualitometres_points_operations.
 */
class AnormOperationDao @Inject()(database: Database) extends OperationDao {

  override def find(idOperation: Int, idStation: Double): Option[Operation] = database.withConnection { implicit c =>
    SQL"select * from qualitometres_points_operations where codeoperation = $idOperation and codequalitometre = $idStation"
      .as(Operation.parser.singleOpt)
  }

  override def getAll: Seq[Operation] = database.withConnection { implicit c =>
    SQL"select * from qualitometres_points_operations".as(Operation.parser.*)
  }

  override def getAll(stationsId: Seq[Double]): Seq[Operation] =
    // An empty station list returns an empty result at once, so no query with an empty in-list is
    // ever sent.
    if (stationsId.isEmpty) Seq() else database.withConnection { implicit c =>
      SQL"select * from qualitometres_points_operations where codequalitometre in ($stationsId)".as(Operation.parser.*)
    }
}
