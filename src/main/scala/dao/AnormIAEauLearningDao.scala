/*
 * Reads and writes model-training records in the iaeau_apprentissage table through Anorm, with
 * each method borrowing one database connection for a single statement. Updates find rows by
 * apprentissageid, and reads select rows by station id and type.
 */
package dao

import javax.inject.Inject

import model.IAEauLearning
import anorm._
import play.api.db.Database
import org.joda.time.DateTime

class AnormIAEauLearningDao @Inject() (database: Database) extends IAEauLearningDao {

  /**
   * Returns every row that matches both the station id and the station type, or an empty Seq when
   * none match.
   */
  override def getLearning(typeStation: Int, idStation: Int) : Seq[IAEauLearning] = {
    database.withConnection { implicit c =>
      SQL"""SELECT * FROM iaeau_apprentissage
              WHERE idstation=$idStation
              AND typestation=$typeStation
        """.as(IAEauLearning.parser.*)
    }
  }

  /**
   * Returns the inserted row count, normally 1. datedebut comes from the clock at insert time and
   * statut starts at 0, so the argument's dateDebut and statut are not used.
   */
  override def createLearning(iaeauLearning: IAEauLearning) : Int = {
    database.withConnection { implicit c =>
      SQL"""INSERT INTO iaeau_apprentissage (idstation,typestation,modele,apprentissageid,datedebut,login,statut,parametres) VALUES (
             ${iaeauLearning.idStation},
             ${iaeauLearning.typeStation},
             ${iaeauLearning.modele},
             ${iaeauLearning.apprentissageId},
             ${new DateTime().toDate()},
             ${iaeauLearning.login},
             0,
             ${iaeauLearning.parametres}
        )""".executeUpdate()
    }
  }

  /**
   * Overwrites each listed column of the row whose apprentissageid matches, and returns 0 when no
   * such row exists.
   */
  override def updateLearning(iaeauLearning: IAEauLearning) : Int = {
    database.withConnection { implicit c =>
      SQL"""UPDATE iaeau_apprentissage SET
              datedebut=${iaeauLearning.dateDebut.toDate()},
              datefin=${iaeauLearning.dateFin match {
                case Some(date) => date.toDate()
                case None => None
              }},
              login=${iaeauLearning.login},
              statut=${iaeauLearning.statut},
              typestation=${iaeauLearning.typeStation},
              modele=${iaeauLearning.modele},
              parametres=${iaeauLearning.parametres},
              idstation=${iaeauLearning.idStation}
            WHERE apprentissageid=${iaeauLearning.apprentissageId}
        """.executeUpdate()
    }
  }

}
