// Stands in for the maker's referential library: the contacts, rows of contacts.
package fr.aquasys.daeau.referentials.contact

import anorm.SqlParser.scalar
import anorm._
import com.google.inject.ImplementedBy
import fr.aquasys.daeau.referentials.contact.input.ContactInput
import javax.inject.Inject
import play.api.db.Database

package input {

  import play.api.libs.json.{Json, Reads}

  case class ContactInput(name: String, email: Option[String])

  object ContactInput {
    implicit val contactInputReads: Reads[ContactInput] = Json.reads[ContactInput]
  }
}

@ImplementedBy(classOf[AnormContactDao])
trait ContactDao {
  /** (rows inserted, code of the new contact) */
  def create(contact: ContactInput): (Int, Int)
}

class AnormContactDao @Inject()(database: Database) extends ContactDao {

  override def create(contact: ContactInput): (Int, Int) = database.withTransaction { implicit c =>
    val code = SQL"select coalesce(max(code), 0) + 1 from contacts".as(scalar[Int].single)
    (SQL"insert into contacts (code, nom, email) values ($code, ${contact.name}, ${contact.email})".executeUpdate(), code)
  }
}
