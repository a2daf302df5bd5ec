package dao

import java.sql.Connection

import anorm.SqlParser._
import anorm._
import javax.inject.Inject
import model.pluviometer.Pluviometer
import play.api.db.Database
import util.AbstractDao

import scala.util.Try

/**
  * Implémentation de [[PluviometerDao]] avec Anorm
  *
  * @param database pool de connexion à la base de données
  */
class AnormPluviometerDao @Inject() (implicit database: Database) extends PluviometerDao {

  /**
    * @inheritdoc
    */
  override def insert(pluviometer: Pluviometer): Option[Int] = {
    database.withTransaction { implicit c =>
      // The lock holds other inserts until this one commits, so the check and the next key see it.
      SQL"lock table pluviometres in share row exclusive mode".execute()
      // An identifiant already present means nothing is inserted and None is returned.
      SQL"select * from pluviometres where identifiant=${pluviometer.id} limit 1".as(Pluviometer.parser.singleOpt) match {
        case Some(_) => None
        case None =>
          // coalesce turns the max of an empty table into 0, so the first key is 1; with a highest
          // code of 41 the next is 42.
          val pk = SQL"select coalesce(max(p.codepluviometre),0) from pluviometres p".as(scalar[Int].single) + 1
          insertDB(pk, pluviometer)
      }
    }
  }

  /**
    * Insert un pluviomètre avec un ID spécifique
    *
    * @param id identifiant à utiliser pour l'insertion
    * @param pluviometer station à inclure dans la table `pluviometres`
    * @param connection connexion à la base de données
    * @return Some(id) si l'insertion a fonctionné
    */
  private def insertDB(id: Int,pluviometer: Pluviometer)(implicit connection: Connection): Option[Int] = {
    val creationDate = pluviometer.creationDate.map(_.toDate)
    val closeDate = pluviometer.closeDate.map(_.toDate)
    AbstractDao.insert("pluviometres",List("codepluviometre","nom","datecreation","datefermeture","x","y","typeprojection","altitude","expressionmesure","commentaires",
      "codecommune","codecontact","identifiant","adresse"))
      .on('codepluviometre -> id,'nom -> pluviometer.name,'datecreation -> creationDate,'datefermeture -> closeDate, 'x -> pluviometer.x,'y -> pluviometer.y,
        'typeprojection -> pluviometer.projection,'altitude -> pluviometer.altitude,'expressionmesure -> pluviometer.measureTerm,'commentaires -> pluviometer.comment,
        'codecommune -> pluviometer.townCode,'codecontact -> pluviometer.contact,'identifiant -> pluviometer.id,'adresse -> pluviometer.address)
      .executeInsert()
    // The returned key is the computed id, not one read back from executeInsert; a failed insert
    // throws instead of returning None.
    Some(id)
  }

  /**
    * @inheritdoc
    */
  override def getAll(): Seq[Pluviometer] = {
    database.withConnection{ implicit c =>
      SQL("select * from pluviometres").as(Pluviometer.parser.*)
    }
  }

  /**
    * @inheritdoc
    */
  override def find(code: String): Option[Pluviometer] = {
    database.withConnection{ implicit c =>
      // Try turns every failure into None: no matching row, more than one row (single rejects
      // both), or an SQL error.
      Try(SQL("select * from pluviometres where identifiant = {code}")
        .on('code -> code)
        .as(Pluviometer.parser.single)).toOption
    }
  }
}
