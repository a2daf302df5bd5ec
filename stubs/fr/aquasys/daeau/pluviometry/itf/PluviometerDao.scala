// Stands in for the maker's pluviometry library: the pluviometers, rows of pluviometres.
package fr.aquasys.daeau.pluviometry.itf

import anorm._
import com.google.inject.ImplementedBy
import javax.inject.Inject
import play.api.db.Database

@ImplementedBy(classOf[AnormPluviometerDao])
trait PluviometerDao {
  def updateContact(user: String, id: Int, contactCode: Option[Int]): Int
}

class AnormPluviometerDao @Inject()(database: Database) extends PluviometerDao {

  override def updateContact(user: String, id: Int, contactCode: Option[Int]): Int = database.withConnection { implicit c =>
    SQL"update pluviometres set codecontact = $contactCode where codepluviometre = $id".executeUpdate()
  }
}
