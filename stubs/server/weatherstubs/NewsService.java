// Stand-in for the news service NewsActivity reads. /news/v1/articles answers
// {"status":"ok","articles":[...]} from stubs/server/news.json; each article's url is a page
// this stand-in serves (/news/article/N) and its urlToImage one of the app's own drawables
// (/news/image/N.png), so the article page and the list's images load here.
package weatherstubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

class NewsService implements HttpHandler {
    private final String baseUrl;
    private final JsonArray items;

    NewsService(String baseUrl, File news) throws IOException {
        this.baseUrl = baseUrl;
        this.items = JsonParser.parseString(Files.readString(news.toPath())).getAsJsonArray();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // Query parameters such as source and sortBy are ignored here: every list request gets all
        // entries of news.json in file order, with these four fields copied as they stand.
        if (path.equals("/news/v1/articles")) {
            JsonArray articles = new JsonArray();
            for (int i = 0; i < items.size(); i++) {
                JsonObject item = items.get(i).getAsJsonObject();
                JsonObject article = new JsonObject();
                for (String field : new String[]{"author", "title", "description", "publishedAt"}) {
                    article.add(field, item.get(field));
                }
                article.addProperty("url", baseUrl + "/news/article/" + i);
                article.addProperty("urlToImage", baseUrl + "/news/image/" + i + ".png");
                articles.add(article);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("status", "ok");
            answer.add("articles", articles);
            ForecastBackend.send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject item = item(path);
        if (item != null && path.startsWith("/news/article/")) {
            String page = "<html><body><h1>" + item.get("title").getAsString() + "</h1><p>"
                    + item.get("description").getAsString() + "</p></body></html>";
            ForecastBackend.send(exchange, 200, "text/html", page.getBytes(StandardCharsets.UTF_8));
        } else if (item != null && path.startsWith("/news/image/")) {
            File image = new File("src/main/res/drawable", item.get("image").getAsString() + ".png");
            ForecastBackend.send(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
        } else {
            ForecastBackend.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject item(String path) {
        try {
            int index = Integer.parseInt(path.substring(path.lastIndexOf('/') + 1).replace(".png", ""));
            JsonElement item = items.get(index);
            return item.getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
