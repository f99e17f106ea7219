package news.readerapp.view.main.view.feed.state

/*
* An article state that can be rendered
* on the UI
* */
abstract class ArticleState
